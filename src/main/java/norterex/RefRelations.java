/*
 * Gives the set of references and, for each one, the references related to it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface RefRelations {
	@NotNull
	Set<ViewFilter> getReferences();

	@NotNull
	Set<ViewFilter> getRelated(@NotNull ViewFilter key);
}
