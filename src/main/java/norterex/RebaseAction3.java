/*
 * Revision-selection action titled "Switch" that moves to the selected revision by registering an
 * UpdateAction. It applies when the current revision has an item that is not the current one. It
 * can run only when that revision is pending.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class RebaseAction3 extends RevisionSelectionAction {
	private final ActionContext frame;

	public RebaseAction3(@NotNull RevisionSelection selection, @NotNull ActionContext frame) {
		super(selection);
		this.frame = frame;
		selection.addListener(this);
		super.setTitle(Strings2.get("Switch"));
	}

	/**
	 * Left empty so the "Switch" title, set through super in the constructor, cannot be replaced
	 * later.
	 */
	@Override
	public void setTitle(String title) {

	}

	protected boolean isRebasable(@NotNull RevisionSelection selection) {
		RevisionItem item = selection.getCurrentRevision().getRevisionItem();
		return item != null && !item.isCurrent();
	}

	protected boolean canRebase(@NotNull RevisionSelection selection) {
		return selection.getCurrentRevision().isPending();
	}

	protected void rebase(@NotNull RevisionSelection selection) {
		CommandRegistry registry = frame.getRunner();
		OwnerWindow owner = frame.getOwner();
		RebaseLauncher.launch(selection.getCurrentRevision(), registry, owner);
	}

	@Override
	protected boolean isApplicable(Selectable selectable) {
		return isRebasable((RevisionSelection) selectable);
	}

	@Override
	protected boolean canRebaseOn(Object object) {
		return canRebase((RevisionSelection) object);
	}

	@Override
	protected void doActionOn(Object object) {
		rebase((RevisionSelection) object);
	}

	static final class RebaseLauncher {
		private RebaseLauncher() {
		}

		/**
		 * notNull asserts the revision item exists, which isRebasable checks before the action
		 * applies.
		 */
		static void launch(@NotNull RevisionSelection.CurrentRevision revision, @NotNull CommandRegistry registry, @NotNull OwnerWindow owner) {
			final RevisionItem item = Assertions.notNull(revision.getRevisionItem());
			registry.register(new UpdateAction(revision.getLocation(), RevisionHolder.of(item), false), new TaskInfo(Strings2.get("Switch")));
		}
	}
}
