/*
 * Receives the index of the button that was pressed.
 */
package norterex;

public interface ButtonHandler {
    void onButton(int buttonIndex);
}
