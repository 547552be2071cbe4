/*
 * Holds a repository's stashes as a map from stash commit to reflog entry, kept in the order of
 * the map it is given.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The stashes of a repository by their commit, newest first. */
public final class StashList {
	@NotNull
	private final Map<ObjectId2, ReflogEntry2> entries;

	public StashList(@NotNull Map<ObjectId2, ReflogEntry2> entries) {
		// Copying into a LinkedHashMap keeps the caller's iteration order, and later changes to
		// the caller's map do not reach this list.
		this.entries = new LinkedHashMap<>(entries);
	}

	@NotNull
	public Set<ObjectId2> getStashIds() {
		// The ids come back as a read-only view, in that same order.
		return Collections.unmodifiableSet(entries.keySet());
	}

	@Nullable
	public ReflogEntry2 getEntry(@NotNull ObjectId2 commitId) {
		// Returns null for a commit that is not one of the stashes.
		return entries.get(commitId);
	}
}
