/*
 * Given entries and a selected set, returns a set filtered by paths.
 */
package norterex;

import java.util.Collection;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public interface ItemFilter {

	@NotNull
	Set filterByPaths(@NotNull Collection entries, @NotNull Set selected);
}
