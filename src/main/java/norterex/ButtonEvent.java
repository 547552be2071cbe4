/*
 * Passed to button listeners, which call consume to mark it handled.
 */
package norterex;

public final class ButtonEvent {
  private boolean consumed;

  public void consume() {
    consumed = true;
  }

  public boolean isConsumed() {
    return consumed;
  }
}
