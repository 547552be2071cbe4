/*
 * Application exception whose message is always the fixed text Cancelled, with an optional cause.
 */
package norterex;

public class CancelledException2 extends AppException {
  public CancelledException2() {
    super("Cancelled");
  }

  public CancelledException2(Throwable exception) {
    super("Cancelled", exception);
  }
}
