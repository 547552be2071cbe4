/*
 * Supplies colors for reference labels and chooses a node shape for each commit row in the graph.
 * The five colors are created together by initialize on a device and released together by dispose,
 * so initialize must run first. Until then, the color getters return null.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.jetbrains.annotations.NotNull;

public final class CommitColors implements NodeStyleProvider<CommitRow>, ColorCache {
	private Color selectedColor;
	private Color addedColor;
	private Color modifiedColor;
	private Color defaultColor;
	private Color linkColor;

	public void initialize(Device device) {
		this.selectedColor = new Color(device, 255, 241, 191);
		this.addedColor = new Color(device, 217, 255, 217);
		this.modifiedColor = new Color(device, 255, 255, 217);
		this.defaultColor = new Color(device, 216, 216, 216);
		this.linkColor = new Color(device, 64, 128, 64);
	}

	/**
	 * Call this once, after initialize: each color is disposed with no null check.
	 */
	public void dispose() {
		this.selectedColor.dispose();
		this.modifiedColor.dispose();
		this.defaultColor.dispose();
		this.addedColor.dispose();
		this.linkColor.dispose();
	}

	public Color getColor(RefInfo info) {
		// Any RefInfo that is not a CommitRef throws ClassCastException. A tag wins over the
		// remote and local-branch checks.
		CommitRef ref = (CommitRef) info;
		if (ref.isTag()) {
			return this.selectedColor;
		} else if (ref.isRemote()) {
			return this.modifiedColor;
		} else {
			return ref.isLocalBranch() ? this.addedColor : this.defaultColor;
		}
	}

	public Color getDefaultColor() {
		return this.linkColor;
	}

	@NotNull
	public NodeShape getStyle(@NotNull CommitRow row) {
		GraphNode node = row.getNode();
		// The checks run in priority order: a cross target beats a merge, a merge beats an arrow
		// target, and a plain node gets DOT.
		if (node.getCrossTarget() != null) {
			return NodeShape.CROSS;
		} else if (node.isMerge()) {
			return NodeShape.MERGE;
		} else if (node.getArrowTarget() != null) {
			return NodeShape.ARROW;
		} else {
			return NodeShape.DOT;
		}
	}
}
