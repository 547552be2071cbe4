/*
 * Marks an invalid spec, as an AppException built from a message alone.
 */
package norterex;

public class InvalidSpecException extends AppException {
  public InvalidSpecException(String message) {
    super(message);
  }
}
