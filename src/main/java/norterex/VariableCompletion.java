/*
 * Holds one completion entry: the variable's display name to insert, the caret at offer time, and
 * a description of the name followed by the variable's label.
 */
package norterex;

class VariableCompletion implements CompletionItem
{
	final String text;
	final int caretPosition;
	final NamedItem variable;
	final CommandCompletionProvider provider;

	VariableCompletion(CommandCompletionProvider provider, String text, int caretPosition, NamedItem v)
	{
		this.provider = provider;
		this.text = text;
		this.caretPosition = caretPosition;
		this.variable = v;
	}

	public String getText()
	{
		return text;
	}

	public int getCaretPosition()
	{
		return caretPosition;
	}

	public String getDescription()
	{
		return text + " ... " + variable.getLabel();
	}
}
