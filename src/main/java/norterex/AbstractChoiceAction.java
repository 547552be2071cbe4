package norterex;

/** Answers a two-choice question: each of the two buttons runs its own action. */
abstract class AbstractChoiceAction implements ButtonHandler {

	protected abstract void onFirst();

	protected abstract void onSecond();

	@Override
	public void onButton(int buttonIndex) {
		if (buttonIndex == 0) {
			onFirst();
		} else if (buttonIndex == 1) {
			onSecond();
		}
	}
}
