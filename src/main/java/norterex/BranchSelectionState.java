/*
 * Holds, for one location, what a branch selection view shows: the branch, tag and shelf lists,
 * whether each kind is displayed, and a validity flag. Every value is fixed at construction, and
 * the lists are kept as passed rather than copied.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchSelectionState {

	/**
	 * Null when no location is selected; isValid then returns false whatever the valid flag says.
	 */
	private final Location location;
	private final boolean valid;
	private final List branches;
	private final List tags;
	private final List shelves;
	private final boolean branchesShown;
	private final boolean tagsShown;
	private final boolean shelvesShown;

	public BranchSelectionState(@Nullable Location location, boolean valid, @NotNull List branches, @NotNull List tags, @NotNull List shelves,
	                            boolean branchesShown, boolean tagsShown, boolean shelvesShown) {
		this.location = location;
		this.valid = valid;
		this.branches = branches;
		this.tags = tags;
		this.shelves = shelves;
		this.branchesShown = branchesShown;
		this.tagsShown = tagsShown;
		this.shelvesShown = shelvesShown;
	}

	@Nullable
	public Location getLocation() {
		return location;
	}

	public boolean isValid() {
		// True only when the flag was set and a location is present.
		return valid && location != null;
	}

	@NotNull
	public List getBranches() {
		return branches;
	}

	@NotNull
	public List getTags() {
		return tags;
	}

	@NotNull
	public List getShelves() {
		return shelves;
	}

	public boolean isBranchesShown() {
		return branchesShown;
	}

	public boolean isTagsShown() {
		return tagsShown;
	}

	public boolean isShelvesShown() {
		return shelvesShown;
	}
}
