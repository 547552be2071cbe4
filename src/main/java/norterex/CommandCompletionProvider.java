/*
 * Supplies completions for the argument field. It filters the panel's current variable candidates
 * by display-name prefix. Each match is wrapped in a VariableCompletion that keeps this provider,
 * the caret and the variable.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class CommandCompletionProvider implements CompletionProvider
{
	final ExternalToolPanel editor;

	CommandCompletionProvider(ExternalToolPanel editor)
	{
		this.editor = editor;
	}

	public List getCompletions(String fullText, int caretPosition)
	{
		// The panel sets candidates only in setVariables, so before that call no completions are
		// offered.
		if (editor.variableCandidates == null)
		{
			return Collections.EMPTY_LIST;
		}

		List reply = new ArrayList();
		for (NamedItem v : (Collection<NamedItem>) editor.variableCandidates)
		{
			if (v == null)
			{
				continue;
			}

			String text = v.getDisplayName();
			if (text.startsWith(fullText))
			{
				reply.add(new VariableCompletion(this, text, caretPosition, v));
			}
		}

		return reply;
	}

	public int getStartOffset(String fullText, int caretPosition)
	{
		// Completion starts at the last "${" found searching back from the caret. When there is
		// none, lastIndexOf gives -1, which is clamped to 0, so the start becomes the beginning of
		// the text.
		return Math.max(fullText.lastIndexOf("${", caretPosition), 0);
	}
}
