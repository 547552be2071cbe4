/*
 * Unchecked exception; wrap turns any throwable into one and keeps it as the cause.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class UnexpectedIoException extends RuntimeException {
  public UnexpectedIoException(String message) {
    super(message);
  }

  public UnexpectedIoException(String message, Throwable cause) {
    super(message, cause);
  }

  @NotNull
  public static UnexpectedIoException wrap(@NotNull Throwable cause) {
    // An instance is returned as it is, so wrapping twice never nests it.
    if (cause instanceof UnexpectedIoException) {
      return (UnexpectedIoException)cause;
    }
    // Takes the cause's message, which may be null.
    return new UnexpectedIoException(cause.getMessage(), cause);
  }
}
