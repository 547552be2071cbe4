/*
 * Maps a closed dialog's result to accept on OK or decline on DECLINE; any other result does
 * nothing.
 */
package norterex;

public abstract class AbstractChoice extends AbstractTask {

	public static final int DECLINE = 1;

	protected abstract void onAccept();

	protected abstract void onDecline();

	@Override
	public void onClosed(int result) {
		if (result == OK) {
			onAccept();
		}
		else if (result == DECLINE) {
			onDecline();
		}
	}
}
