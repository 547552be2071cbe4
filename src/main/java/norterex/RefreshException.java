/*
 * Checked refresh failure with an optional title and details; the constructor that wraps a cause
 * copies the cause's message and leaves both fields null.
 */
package norterex;

public class RefreshException extends Exception {
  private final String title;
  private final String details;

  public RefreshException(String message, String title, String details) {
    super(message);
    this.title = title;
    this.details = details;
  }

  public RefreshException(Throwable cause) {
    super(cause.getMessage(), cause);
    this.title = null;
    this.details = null;
  }

  public String getTitle() {
    return title;
  }

  public String getDetails() {
    return details;
  }
}
