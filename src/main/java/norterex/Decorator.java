package norterex;

import com.miratra.richtext.gui.QStyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Draws items below lines of a text and reserves the room for them. */
public interface Decorator {
	/** Height in pixels to reserve below the line, or null for none. */
	@Nullable
	Integer getLineExtent(int line);

	void attach(@NotNull QStyledText text);

	void detach();

	void onContextMenu(@NotNull Menu menu, @NotNull Point point);

	int findNearestLine(int start, int direction);

	boolean hasLines();
}
