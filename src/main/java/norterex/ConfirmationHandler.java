package norterex;

/** Answers a resolve question: the first button resolves the file, the other one only goes on. */
abstract class ConfirmationHandler implements ButtonHandler {

	protected abstract void resolveFile();

	protected abstract void runCallback();

	@Override
	public void onButton(int buttonIndex) {
		if (buttonIndex == 0) {
			resolveFile();
		} else {
			runCallback();
		}
	}
}
