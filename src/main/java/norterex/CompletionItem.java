package norterex;

public interface CompletionItem
{
	/**
	 * Declares an entry's inserted text, its caret position and its shown description.
	 */
	String getText();

	int getCaretPosition();

	String getDescription();
}
