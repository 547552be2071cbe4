/*
 * Immutable value that pairs an optional ref with a list of items and is compared by value. A null
 * ref with no items counts as the root filter.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RefFilter {
	public static final RefFilter EMPTY = new RefFilter((ObjectId2) null, Collections.emptyList());
	/**
	 * Refers to the same instance as EMPTY, which isRoot reports as root.
	 */
	public static final RefFilter ROOT = EMPTY;
	private final List items;
	private final ObjectId2 ref;

	public RefFilter(ObjectId2 ref, @NotNull List items) {
		this.ref = ref;
		// The list is copied, so later changes to the caller's list do not alter this filter.
		this.items = new ArrayList(items);
	}

	public int hashCode() {
		// A null ref contributes 0 to the hash.
		return (this.ref != null ? this.ref.hashCode() : 0) ^ this.items.hashCode();
	}

	public boolean equals(Object o) {
		// Requires an exact class match, so a subclass instance never equals a RefFilter.
		if (o != null && o.getClass() == this.getClass()) {
			RefFilter other = (RefFilter) o;
			return Objects.equal(this.ref, other.ref) && Objects.equal(this.items, other.items);
		} else {
			return false;
		}
	}

	public boolean isRoot() {
		return this.ref == null && this.items.isEmpty();
	}

	public ObjectId2 getRef() {
		return this.ref;
	}

	@NotNull
	public List getItems() {
		List items = Collections.unmodifiableList(this.items);
		return items;
	}
}
