/*
 * Holds an optional commit user. fromUser is the only way to build one and accepts null to mean no
 * identity.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitIdentity {
	private final @Nullable CommitUser user;

	private CommitIdentity(@Nullable CommitUser user) {
		this.user = user;
	}

	@NotNull
	public static CommitIdentity fromUser(@Nullable CommitUser user) {
		return new CommitIdentity(user);
	}

	@Nullable
	public CommitUser getUser() {
		return user;
	}
}
