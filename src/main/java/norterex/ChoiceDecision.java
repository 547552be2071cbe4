/*
 * Turns the code a dialog reports on closing into an action: OK runs changeConfig(), SECOND (1)
 * runs switchOff(), and any other code runs neither.
 */
package norterex;

public abstract class ChoiceDecision extends AbstractTask {

	public static final int SECOND = 1;

	protected abstract void changeConfig();

	protected abstract void switchOff();

	@Override
	public void onClosed(int result) {
		if (result == OK) {
			changeConfig();
		}
		else if (result == SECOND) {
			switchOff();
		}
	}
}
