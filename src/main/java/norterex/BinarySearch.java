package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BinarySearch {
	private BinarySearch() {
	}

	/** Index of an element of the sorted list that the key matches, or -(insertion point) - 1. */
	public static int search(@NotNull List list, @NotNull SearchKey key) {
		int low = 0;
		int high = list.size() - 1;
		while (low <= high) {
			final int middle = (low + high) >>> 1;
			final int result = key.compare(list.get(middle));
			if (result < 0) {
				low = middle + 1;
			}
			else if (result > 0) {
				high = middle - 1;
			}
			else {
				return middle;
			}
		}
		return -(low + 1);
	}
}
