/*
 * An I/O exception that carries an ErrorCode alongside its message; getCode() returns it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CommandException extends UnexpectedIoException {
  private final ErrorCode code;

  public CommandException(@NotNull ErrorCode code, String message) {
    super(message);
    this.code = code;
  }

  @NotNull
  public ErrorCode getCode() {
    return code;
  }
}
