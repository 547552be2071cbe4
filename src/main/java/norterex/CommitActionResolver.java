/*
 * Chooses the action for a commit and suppresses actions on commits outside the selected commit's
 * branch.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;
import org.jetbrains.annotations.NotNull;

public final class CommitActionResolver {
	private final ActionFactory actionFactory;

	private OutgoingCommit selectedCommit;

	public CommitActionResolver(final @NotNull ActionFactory actionFactory) {
		this.actionFactory = actionFactory;
	}

	public ColorRef resolveAction(final @NotNull OutgoingCommit commit) {
		ColorRef action = actionFactory.createAction(commit);

		// The factory is still called first. Branches are compared by reference, and with no
		// selection every commit keeps its factory action.
		if (selectedCommit != null) {
			// Disable all actions on other branches
			if (selectedCommit.getBranch() != commit.getBranch()) {
				return ColorRef.NONE;
			}
		}

		return action;
	}

	public OutgoingCommit getSelectedCommit() {
		return selectedCommit;
	}

	public void setSelectedCommit(final OutgoingCommit selectedCommit) {
		this.selectedCommit = selectedCommit;
	}
}
