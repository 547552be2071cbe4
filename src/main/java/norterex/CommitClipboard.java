/*
 * Static helpers for copying the selected head commit to the system clipboard.
 */
package norterex;

import com.miratra.richtext.gui.WidgetUtils;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class CommitClipboard {

	public static boolean hasCommit(final CommitSelection selection) {
		return selection != null && selection.getHead() != null;
	}

	public static void copyToClipboard(final CommitSelection selection, final boolean withMessage, final @NotNull Display display) {
		// Precondition: hasCommit(selection) is true. Copies either the full message or the commit
		// id's value string.
		OutgoingCommit commit = ((CommitSelection) Assertions.check(selection)).getHead();
		WidgetUtils.copyToClipboard(withMessage ? commit.getMessage() : commit.getId().getValue(), display);
	}
}
