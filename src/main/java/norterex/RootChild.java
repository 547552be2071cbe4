/*
 * Immutable pair of a child's name and its repository state; the state may be null, but the name
 * may not.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RootChild {
	private final String name;
	@Nullable
	private final RepositoryState repositoryState;

	RootChild(@NotNull String name, @Nullable RepositoryState repositoryState) {
		this.name = name;
		this.repositoryState = repositoryState;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public RepositoryState getRepositoryState() {
		return repositoryState;
	}
}
