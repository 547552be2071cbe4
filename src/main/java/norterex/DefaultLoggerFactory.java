package norterex;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Sets up the loggers of a helper process that logs nothing. */
public class DefaultLoggerFactory implements Runnable {

  @Override
  public void run() {
    final Logger root = Logger.getRootLogger();
    root.removeAllAppenders();
    root.setLevel(Level.OFF);
  }
}
