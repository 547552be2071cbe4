package norterex;

import org.jetbrains.annotations.NotNull;

public class RemoteName {
	private final String name;

	public RemoteName(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}
}
