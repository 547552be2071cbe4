/*
 * Builds a tree of layout entries in which leaves are views with their own weight and visibility,
 * and groups are nodes with no view id that hold further views or groups. The weight of a group is
 * derived recursively from its children.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LayoutNode {

	private final String viewId;
	private final int weight;
	private final boolean visible;
	private final List<LayoutNode> children = new ArrayList<>();

	public LayoutNode() {
		this(null, 1, true);
	}

	private LayoutNode(@Nullable String viewId, int weight, boolean visible) {
		this.viewId = viewId;
		this.weight = weight;
		this.visible = visible;
	}

	/**
	 * The order argument is not stored.
	 */
	public void addView(@NotNull String viewId, int weight, int order, boolean visible) {
		children.add(new LayoutNode(viewId, weight, visible));
	}

	public void addGroup(@NotNull LayoutNode group) {
		children.add(group);
	}

	/**
	 * Only the public constructor creates nodes with a null view id, so every node built with it
	 * is a group.
	 */
	public boolean isGroup() {
		return viewId == null;
	}

	@Nullable
	public String getViewId() {
		return viewId;
	}

	/**
	 * A group ignores its own stored weight and sums its children, e.g. views of weight 2 and 3
	 * give 5; an empty group weighs 0.
	 */
	public int getWeight() {
		if (!isGroup()) {
			return weight;
		}
		int sum = 0;
		for (LayoutNode child : children) {
			sum += child.getWeight();
		}
		return sum;
	}

	public boolean isVisible() {
		return visible;
	}

	@NotNull
	public List<LayoutNode> getChildren() {
		// Callers get a read-only view; children can only be added through addView and addGroup.
		return Collections.unmodifiableList(children);
	}
}
