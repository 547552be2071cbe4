package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;

public interface NodeView extends TreeNode {
    @NotNull
    Integer measureWidth(@NotNull GC gc, @NotNull TreeNode node, @NotNull Tree tree);

    @NotNull
    String getText(@NotNull TreeNode node, boolean full);
}
