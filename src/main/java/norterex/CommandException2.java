/*
 * Application exception that pairs a failure message with a command's collected error output as
 * its detail.
 */
package norterex;

public class CommandException2 extends AppException {
  public CommandException2(String message, String stderr) {
    super(message, stderr);
  }
}
