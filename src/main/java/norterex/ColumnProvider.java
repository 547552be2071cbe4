/*
 * The base for column providers. A subclass renders a tree node's cell into a StyledTextBuilder
 * and gives its presentation for a row. getColumnModel() returns null unless a subclass supplies a
 * CellHandler.
 */
package norterex;

import com.miratra.richtext.gui.CellHandler;
import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ColumnProvider {
    @Nullable
    public CellHandler getColumnModel() {
        return null;
    }

    public abstract void render(@NotNull TreeNode node, @NotNull RowContext context, @NotNull StyledTextBuilder builder);

    public abstract CellPresentation getPresentation(@NotNull TreeNode node, @NotNull RowContext context);
}
