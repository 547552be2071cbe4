/*
 * States a repository can be in (valid, missing or invalid), each of which toString prints as its
 * lowercase display name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public enum RepositoryValidity {
	VALID("valid"),
	MISSING("missing"),
	INVALID("invalid");

	@NotNull
	private final String displayName;

	RepositoryValidity(@NotNull String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
