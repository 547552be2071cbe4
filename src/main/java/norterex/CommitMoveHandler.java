/*
 * Drag and drop for moving a single commit within its branch in the outgoing view. Only a lone
 * merge commit yields a non-empty payload. findMoveTarget maps the drop position to the
 * neighbouring commits of that branch, and dropAt asks the controller to move the commit before
 * the next one or after the last one.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CommitMoveHandler implements DragSpec, DropHandler {

	private final OutgoingController context;

	public CommitMoveHandler(@NotNull OutgoingController context) {
		this.context = context;
	}

	public int getOperations() {
		return -1;
	}

	@NotNull
	public DragPayload createPayload(final List items, final int operation) {
		// Only a single item that is a merge commit can be dragged; everything else gets the empty
		// payload.
		if (items.size() != 1) {
			return DragPayload.EMPTY;
		} else {
			OutgoingCommit commit = (OutgoingCommit) items.get(0);
			if (!commit.isMerge()) {
				return DragPayload.EMPTY;
			} else {
				return DragPayload.of(items);
			}
		}
	}

	public TransferSpec getTransferSpec() {
		return null;
	}

	/**
	 * The operation argument serves as the list position of the drop. A drop is allowed when a
	 * target exists and the branch commit just before it is absent or is a merge.
	 */
	public boolean canDropAt(final @NotNull List items, final int operation) {
		Assertions.check(items.size() == 1);

		HitResult result = findMoveTarget((OutgoingCommit) items.get(0), operation, context.getView().getCommits());

		if (result == null) {
			return false;
		} else {
			OutgoingCommit target = (OutgoingCommit) result.getSecond();
			return target == null || target.isMerge();
		}
	}

	public void dropAt(final @NotNull List items, final int operation) {
		Assertions.check(items.size() == 1);

		OutgoingCommit commit = (OutgoingCommit) items.get(0);

		HitResult result = findMoveTarget(commit, operation, context.getView().getCommits());
		if (result == null) {
			return;
		}

		final ObjectId2 id = commit.getId();
		final ObjectId2 targetId;
		final boolean before;

		// A following commit means the move goes before it. Otherwise the drop lies past the
		// branch's last commit, so the move goes after that one.
		if ((OutgoingCommit) result.getFirst() != null) {
			targetId = ((OutgoingCommit) result.getFirst()).getId();
			before = true;
		} else {
			targetId = ((OutgoingCommit) Assertions.check(result.getSecond())).getId();
			before = false;
		}

		context.applyState(commit.getBranch(), id, targetId, before, commit, (OutgoingCommit) result.getSecond(), new TaskInfo("Move Commit"));
	}

	/**
	 * Drops onto an item are never accepted.
	 */
	public boolean canDropOnItem(final @NotNull List items, final int operation, final int index) {
		return false;
	}

	public void dropOnItem(final @NotNull List items, final int operation, final int index) {
	}

	/**
	 * Walks only the commits of the selected commit's branch, compared by identity. The first such
	 * commit at or past index is returned with the branch commit before it, or null if either of
	 * them is the selected commit, because that would leave it in place. Example: branch commits A
	 * at 0, B at 1, C at 3, with A selected: index 2 gives (C, B) and index 5 gives (null, C).
	 */
	private static HitResult findMoveTarget(final OutgoingCommit selectedCommit, final int index, final List commits) {
		Location branch = selectedCommit.getBranch();

		OutgoingCommit previousCommit = null;

		for (int n = 0; n < commits.size(); n++) {
			OutgoingCommit commit = (OutgoingCommit) commits.get(n);
			if (commit.getBranch() != branch) {
				continue;
			}

			if (n >= index) {
				return commit == selectedCommit || previousCommit == selectedCommit ? null : new HitResult(commit, previousCommit);
			}

			previousCommit = commit;
		}

		return previousCommit != null && previousCommit != selectedCommit ? new HitResult(null, previousCommit) : null;
	}
}
