/*
 * Gives log code the repository provider it reads from.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LogContext {
	@NotNull
	RepositoryAccessor getRepositoryProvider();
}
