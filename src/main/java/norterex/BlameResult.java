/*
 * Result of a blame operation whose apply shows the computed BlameView. It also keeps revisions,
 * each mapped to a LineList. The second constructor carries only the sort flag, with no view or
 * operation.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class BlameResult implements ActionListener {
	final BlameView blame;
	final BlameOperation owner;

	private final boolean sortRequired;
	private final List<CommitRefAdapter> revisions = new ArrayList<>();
	private final Map<CommitRefAdapter, LineList> lines = new HashMap<>();

	BlameResult(BlameOperation operation, BlameView view) {
		owner = operation;
		blame = view;
		sortRequired = false;
	}

	BlameResult(boolean sortRequired) {
		owner = null;
		blame = null;
		this.sortRequired = sortRequired;
	}

	public boolean isSortRequired() {
		return sortRequired;
	}

	public boolean hasRevisions() {
		return !revisions.isEmpty();
	}

	@NotNull
	public List getRevisions() {
		return revisions;
	}

	public LineList getLines(@NotNull CommitRefAdapter revision) {
		return lines.get(revision);
	}

	/**
	 * Prepending makes getRevisions run in reverse order of addition; adding one revision twice
	 * duplicates it in the list while the map keeps the latest LineList.
	 */
	void addRevision(@NotNull CommitRefAdapter revision, @NotNull LineList lineList) {
		revisions.add(0, revision);
		lines.put(revision, lineList);
	}

	@Override
	public void apply(@NotNull OwnerWindow ownerWindow) {
		this.blame.show();
	}
}
