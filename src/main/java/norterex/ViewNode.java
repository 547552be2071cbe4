package norterex;

import org.jetbrains.annotations.Nullable;

/** A row of a node tree view, showing one node view. */
public interface ViewNode extends TreeNode {
	@Nullable
	NodeView2 getView();

	int getIndex();
}
