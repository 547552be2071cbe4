/*
 * Revision-selection action that applies only when the selection has a draft changeset. When run,
 * it builds a PhaseTask for the selected changeset and attaches a ChangePhaseRunner as its
 * callback. The constructor registers the action with the selection, so its applicability follows
 * selection changes.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ChangePhaseAction extends RevisionSelectionAction {
	final ActionContext frame;

	public ChangePhaseAction(@NotNull RevisionSelection selection, @NotNull final ActionContext frame) {
		super(selection);
		this.frame = frame;
		selection.addListener(this);
	}

	protected boolean hasDraftSelection(@NotNull RevisionSelection selection) {
		return selection.getSelectedDraft(false) != null;
	}

	protected void changePhase(@NotNull RevisionSelection selection) {
		CommitInfo4 info = (CommitInfo4) Assertions.notNull(selection.getSelectedChangeset());
		PhaseTask task = new PhaseTask(info.getChangeset(), frame.getOwner());
		task.setCallback(new ChangePhaseRunner(this, selection, info, task));
	}

	@Override
	protected boolean isApplicable(Selectable selectable) {
		return hasDraftSelection((RevisionSelection) selectable);
	}

	@Override
	protected void doActionOn(Object object) {
		changePhase((RevisionSelection) object);
	}
}
