/*
 * Holds one changed path with its commit, tree, parent references, change kind and merge flag;
 * fromRow builds one from a RefTarget, and the constructor checks that the chosen parent is among
 * the parent references whenever any exist.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommitNode
{
	private final FilePath path;
	private final ObjectId2 commit;
	private final List<RefMarker> parents;
	private final ObjectId2 parent;
	private final TreeEntryKind changeType;
	private final boolean merge;
	private final ObjectId2 tree;

	/**
	 * Passes the local ref as both commit and tree, and marks a merge when the row has more than
	 * one source ref; for example, two source refs give merge true.
	 */
	public static CommitNode fromRow(final RefTarget ref)
	{
		return new CommitNode(
			ref.getEffectiveRef(), ref.getLocalRef(), ref.getLocalRef(),
			ref.getSourceRefs(), ref.getRemoteRef2(), ref.getKind(), ref.getSourceRefs().size() > 1
		);
	}

	public CommitNode(final FilePath path, final ObjectId2 commit, final ObjectId2 tree,
					  final List<RefMarker> parents, final ObjectId2 parent,
					  final TreeEntryKind changeType,
					  final boolean merge)
	{
		this.tree = tree;
		this.path = path;
		this.commit = commit;
		this.parents = parents;
		this.parent = parent;
		this.changeType = changeType;
		this.merge = merge;

		// An empty parents list skips the check; otherwise parent must equal the ref of some
		// RefMarker, compared with List.contains and so with equals.
		Assertions.require(parents.isEmpty() || parentIds().contains(parent));
	}

	@Override
	public String toString()
	{
		return path.toPathString();
	}

	public FilePath getPath()
	{
		return path;
	}

	public ObjectId2 getCommit()
	{
		return commit;
	}

	public ObjectId2 getTree()
	{
		return tree;
	}

	public List<RefMarker> getParents()
	{
		return Collections.unmodifiableList(parents);
	}

	public ObjectId2 getParent()
	{
		return parent;
	}

	public TreeEntryKind getChangeType()
	{
		return changeType;
	}

	/**
	 * Builds a fresh list on each call, so callers may change it without touching the node's own
	 * parents list.
	 */
	public List<ObjectId2> parentIds()
	{
		final List<ObjectId2> result = new ArrayList<>();
		for (final RefMarker parent : parents) {
			result.add(parent.getRef());
		}
		return result;
	}

	public boolean isMerge()
	{
		return merge;
	}
}
