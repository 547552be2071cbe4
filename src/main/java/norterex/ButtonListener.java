/*
 * Called for a button action with an event it may consume.
 */
package norterex;

public interface ButtonListener {
  void onAction(ButtonEvent event);
}
