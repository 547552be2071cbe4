package norterex;

import org.jetbrains.annotations.NotNull;

public final class TaskInfo {
	private final String title;

	public TaskInfo(@NotNull String title) {
		this.title = title;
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
