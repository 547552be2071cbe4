/*
 * Holds a commit author's optional name and email, and fills the missing parts from an older
 * identity.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitUser {
	private final @Nullable String name;
	private final @Nullable String email;

	public CommitUser(@Nullable String name, @Nullable String email) {
		this.name = name;
		this.email = email;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getEmail() {
		return email;
	}

	/** This user, with what it lacks taken from older. */
	@NotNull
	public CommitUser merge(@NotNull CommitUser older) throws IdentityMergeException {
		// Only null falls back to older: an empty name is kept, and then rejected below, even when
		// older has a name.
		final String mergedName = name != null ? name : older.name;
		final String mergedEmail = email != null ? email : older.email;
		if (mergedName == null || mergedName.isEmpty()) {
			throw new IdentityMergeException("The author has no name");
		}
		// The merged email may still be null.
		return new CommitUser(mergedName, mergedEmail);
	}

	@Override
	public String toString() {
		// Missing parts print as empty, e.g. a user with a name but no email prints as "name <>".
		return (name != null ? name : "") + " <" + (email != null ? email : "") + ">";
	}
}
