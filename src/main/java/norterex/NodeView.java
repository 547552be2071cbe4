package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Gives the text and width of the nodes of a tree view. */
public interface NodeView {
    int measureWidth(@NotNull GC gc, @NotNull TreeNode node, @NotNull Control control);

    @NotNull
    String getText(@NotNull TreeNode node, boolean full);
}
