/*
 * Holds a named group of items with a sort key and a fixed expansion state. setItems replaces the
 * list as a whole, and getItems returns the held list itself. renderItem appends only the item's
 * name, whatever the column.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

public final class RefGroup {

	public static void renderItem(@NotNull RemoteItem item, int column, @NotNull StyledTextBuilder builder) {
		builder.append(item.getName());
	}

	private final String name;
	private final int sortKey;
	private final boolean expanded;
	private List items = new ArrayList();

	public RefGroup(@NotNull String name, int sortKey, boolean expanded) {
		this.name = name;
		this.sortKey = sortKey;
		this.expanded = expanded;
	}

	@NotNull
	public String getName() {
		return name;
	}

	public int getSortKey() {
		return sortKey;
	}

	public boolean isExpanded() {
		return expanded;
	}

	@NotNull
	public List getItems() {
		return items;
	}

	public void setItems(@NotNull List items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return name;
	}
}
