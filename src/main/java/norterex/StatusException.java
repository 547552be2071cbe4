/*
 * Runtime exception that carries a title and a details text besides its message; both are stored
 * as given, null included.
 */
package norterex;

public class StatusException extends RuntimeException {
  private final String title;
  private final String details;

  public StatusException(String message, String title, String details) {
    super(message);
    this.title = title;
    this.details = details;
  }

  public String getTitle() {
    return title;
  }

  public String getDetails() {
    return details;
  }
}
