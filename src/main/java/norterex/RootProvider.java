/*
 * Supplies the root commits to show for a given log state.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface RootProvider {

	@NotNull
	Collection<Commit> getRoots(@NotNull LogState state);
}
