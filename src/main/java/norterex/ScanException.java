/*
 * A status exception for a failed scan, carrying message, title and details.
 */
package norterex;

public class ScanException extends StatusException {
  public ScanException(String message, String title, String details) {
    super(message, title, details);
  }
}
