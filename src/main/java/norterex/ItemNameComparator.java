/*
 * Orders RepositoryId values by name through Objects.compare. compare only delegates to
 * compareItems, and the poster field plays no part in the ordering.
 */
package norterex;

import java.util.Comparator;

class ItemNameComparator implements Comparator<RepositoryId> {

	final CommentPoster poster;

	ItemNameComparator(final CommentPoster poster) {
		this.poster = poster;
	}

	public int compareItems(final RepositoryId o1, final RepositoryId o2) {
		return Objects.compare(o1.getName(), o2.getName());
	}

	@Override
	public int compare(final RepositoryId o1, final RepositoryId o2) {
		return compareItems(o1, o2);
	}

}
