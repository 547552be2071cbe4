package norterex;

import com.miratra.richtext.gui.Column;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/** A table column whose cells the column measures and paints itself (SWT.MeasureItem, SWT.PaintItem). */
public abstract class OwnerDrawColumn implements Column {
	private final String name;

	protected OwnerDrawColumn(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	public boolean isRightToLeft() {
		return false;
	}

	protected abstract void measureCell(@NotNull Event event, @NotNull Object node);

	protected abstract void paintCell(@NotNull Event event, @NotNull Object node);
}
