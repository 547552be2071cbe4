/*
 * Builds a ModelMap from content T, classifies groups G, and lists the children of refs and
 * groups.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RefTreeSource<T, G> {

	@NotNull
	ModelMap buildTree(@NotNull T content);

	boolean isBranchesGroup(@NotNull G group);

	boolean isBranchesNode(@NotNull G group);

	@NotNull
	List childrenOf(@NotNull BranchRef ref);

	@NotNull
	List childrenOfGroup(@NotNull G group);
}
