package norterex;

import org.jetbrains.annotations.NotNull;

/** State of a project that is kept in a cache file and brought up to date in the background. */
public interface ProjectState {

	@NotNull
	String getName4();

	void update(@NotNull CancellationChecker monitor);
}
