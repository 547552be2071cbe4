/*
 * RefreshException wrapping a CancelledException2 and reusing its message.
 */
package norterex;

public class RefreshCancelledException extends RefreshException {
  public RefreshCancelledException(CancelledException2 cause) {
    super(cause);
  }
}
