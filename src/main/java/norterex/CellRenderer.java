package norterex;

import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.Nullable;

/** Creates the cell of a tree item: its layout (null for plain text), its text and its tooltip. */
public interface CellRenderer<T> {
	@Nullable
	CellPresentation createCell(T item, DisplayOptions options);

	void updateCellText(T item, DisplayOptions options, StyledTextBuilder builder);

	void appendTooltip(T item, StyledTextBuilder builder);
}
