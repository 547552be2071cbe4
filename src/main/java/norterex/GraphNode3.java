/*
 * A graph vertex for a commit, or for a named entry when the commit is null. It holds directed
 * links to other nodes, an optional grouping parent whose children list the constructor fills, a
 * label set once resolved, and the index GraphLayout assigns. connectTo keeps the link lists at
 * both ends in step and notifies onLinksChanged, and the static helpers order nodes by that index.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class GraphNode3 {

	/**
	 * Returns commit ids in index order; name-only nodes are skipped.
	 */
	public static List getCommits(final Collection nodes) {
		final List result = new ArrayList();

		for (Iterator iterator = CollectionUtils.sorted(nodes, GraphNodeComparator.INSTANCE).iterator(); iterator.hasNext();) {
			final GraphNode3 node = (GraphNode3) iterator.next();
			ObjectId2 commit = node.getCommit();
			if (commit != null) {
				result.add(commit);
			}
		}

		return result;
	}

	public static List sorted(final Collection nodes) {
		return CollectionUtils.sorted(nodes, GraphNodeComparator.INSTANCE);
	}

	protected abstract void onLinksChanged(List links);

	protected abstract long getTimestamp();


	private final List incoming = new ArrayList();
	private final List outgoing = new ArrayList();

	private final ObjectId2 commit;
	private final String name; // in case of commit == null
	private final GraphNode3 parent;
	private List children;
	private Descriptor label;

	/**
	 * Stays -1 until a layout numbers the node.
	 */
	private int index = -1; // fuer sortieren

	protected GraphNode3(final ObjectId2 commit, final String name, final GraphNode3 parent) {
		Assertions.check(commit != null || name != null);

		this.commit = commit;
		this.name = name;
		this.parent = parent;

		// Each child registers itself in the parent's lazily created list.
		if (parent != null) {
			if (parent.children == null) {
				parent.children = new ArrayList();
			}
			parent.children.add(this);
		}
	}

	/**
	 * Name-only nodes count as resolved; commit nodes count once a label is set.
	 */
	public final boolean isResolved() {
		return commit == null || label != null;
	}

	public final int getIndex() {
		return index;
	}

	public final ObjectId2 getCommit() {
		return commit;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Unresolved commit nodes show an empty string.
	 */
	public String getDisplayName() {
		return commit == null ? name : (label != null ? label.getLabel() : "");
	}

	protected final List getOutgoing() {
		return Collections.unmodifiableList(outgoing);
	}

	final List getIncoming() {
		return Collections.unmodifiableList(incoming);
	}

	public final Descriptor getLabel() {
		return label;
	}

	final void setLabel(final Descriptor label) {
		// Only commit nodes may carry a label; clearing to null is always allowed.
		Assertions.check(label == null || commit != null);
		this.label = label;
	}

	final void setIndex(int index) {
		this.index = index;
	}

	public GraphNode3 getParent() {
		return parent;
	}

	@NotNull
	List getChildren() {
		return children != null ? Collections.unmodifiableList(children) : Collections.emptyList();
	}

	/**
	 * Duplicate links are ignored. onLinksChanged runs on this source node, with the target's
	 * incoming list, only when a new incoming link appears.
	 */
	public final void connectTo(final GraphNode3 otherNode) {
		if (!outgoing.contains(otherNode)) {
			outgoing.add(otherNode);
		}
		if (!otherNode.incoming.contains(this)) {
			otherNode.incoming.add(this);
			onLinksChanged(otherNode.incoming);
		}
	}
}
