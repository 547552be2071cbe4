/*
 * An immutable set of three counts (visible, modified, unchanged), built only through the of
 * factory; nothing relates or checks the values.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ItemCounts {
	private final int visible;
	private final int modified;
	private final int unchanged;

	@NotNull
	public static ItemCounts of(int visible, int modified, int unchanged) {
		return new ItemCounts(visible, modified, unchanged);
	}

	private ItemCounts(int visible, int modified, int unchanged) {
		this.visible = visible;
		this.modified = modified;
		this.unchanged = unchanged;
	}

	public int getVisible() {
		return visible;
	}

	public int getModified() {
		return modified;
	}

	public int getUnchanged() {
		return unchanged;
	}
}
