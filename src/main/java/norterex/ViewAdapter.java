package norterex;

import com.miratra.common.gui.ViewControl;
import com.miratra.richtext.gui.CellHandler;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renders the rows of a tree view: their controls, their styled text and their check boxes. */
abstract class ViewAdapter<T> {
	@Nullable
	public abstract ViewControl getControl(@NotNull T node, @NotNull RenderContext<T> context);

	public abstract void build(@NotNull T node, @NotNull RenderContext<T> context, @NotNull StyledTextBuilder builder);

	public abstract void build(@NotNull T node, @NotNull StyledTextBuilder builder);

	@Nullable
	public abstract CellHandler getCellHandler();
}
