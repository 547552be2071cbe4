/*
 * Holds a task's title, which also serves as its text form, together with the names of its
 * progress phases.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TaskInfo {
	private final String title;
	private final String[] progressPhases;

	public TaskInfo(@NotNull String title, @NotNull String... progressPhases) {
		this.title = title;
		this.progressPhases = progressPhases;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return title;
	}
}
