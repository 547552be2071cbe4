/*
 * Contract for gathering a possibly null node's items into a visible list and an all list,
 * returning counts or null.
 */
package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TreeItemCollector<T> {

	@Nullable
	ItemCounts collectItems(@Nullable T node, @NotNull List visible, @NotNull List all);
}
