package norterex;

/** The message input of a dialog that offers a message history: update() shows the history's latest message in it. */
public interface TextSpan {
	/**
	 * Call after the history changes so the input shows its latest message.
	 */
	void update();
}
