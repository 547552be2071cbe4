/*
 * Routes a two-button dialog's clicks: index 0 runs onFirstButton, index 1 runs onSecondButton,
 * and any other index does nothing.
 */
package norterex;

public abstract class ChoiceHandler implements ButtonHandler {
    protected abstract void onFirstButton();

    protected abstract void onSecondButton();

    @Override
    public void onButton(int buttonIndex) {
        if (buttonIndex == 0) {
            onFirstButton();
        } else if (buttonIndex == 1) {
            onSecondButton();
        }
    }
}
