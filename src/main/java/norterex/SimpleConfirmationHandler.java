package norterex;

/** Answers a one-button resolve question: the button resolves the file, closing the dialog leaves it. */
abstract class SimpleConfirmationHandler implements ButtonHandler {

	protected abstract void resolveFile();

	@Override
	public void onButton(int buttonIndex) {
		if (buttonIndex == 0) {
			resolveFile();
		}
	}
}
