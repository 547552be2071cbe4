package norterex;

import org.jetbrains.annotations.NotNull;

// the two tabs of a folder that shows the top and the bottom part of a split view
public enum TabTypes {
	TOP, BOTTOM;

	public static @NotNull TabTypes top() {
		return TOP;
	}

	public static @NotNull TabTypes bottom() {
		return BOTTOM;
	}
}
