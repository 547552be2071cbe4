/*
 * Checked exception that carries an optional detail string next to the usual message and cause.
 * Depending on the constructor, detail stays null, is copied from the cause's message, or is given
 * directly.
 */
package norterex;

public class AppException extends Exception {
  private final String detail;

  public AppException() {
    detail = null;
  }

  public AppException(String message) {
    super(message);
    detail = null;
  }

  public AppException(String message, Throwable cause) {
    super(message, cause);
    // Detail is the cause's message, so it is null when the cause has no message.
    detail = cause.getMessage();
  }

  public AppException(Throwable cause, String detail) {
    super(cause.getMessage(), cause);
    this.detail = detail;
  }

  public AppException(Throwable cause) {
    super(cause.getMessage(), cause);
    detail = null;
  }

  public AppException(String message, String detail) {
    super(message);
    this.detail = detail;
  }

  public String getDetail() {
    return detail;
  }
}
