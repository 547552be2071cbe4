/*
 * Unchecked wrapper of an AppException, reusing its message.
 */
package norterex;

public class RefreshFailedException extends RuntimeException {
  public RefreshFailedException(AppException cause) {
    super(cause.getMessage(), cause);
  }
}
