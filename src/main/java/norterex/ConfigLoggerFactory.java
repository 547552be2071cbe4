/*
 * Configures log4j 1 from a properties file URL whenever run is called.
 */
package norterex;

import java.net.URL;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NotNull;

/** Sets up the loggers from a log4j properties file. */
public final class ConfigLoggerFactory extends DefaultLoggerFactory {
  @NotNull
  private final URL url;

  @NotNull
  public static ConfigLoggerFactory fromUrl(@NotNull URL url) {
    return new ConfigLoggerFactory(url);
  }

  private ConfigLoggerFactory(@NotNull URL url) {
    this.url = url;
  }

  @Override
  public void run() {
    // Existing loggers and appenders are cleared first, so nothing from an earlier setup stays
    // alongside the file's configuration.
    LogManager.resetConfiguration();
    PropertyConfigurator.configure(url);
  }
}
