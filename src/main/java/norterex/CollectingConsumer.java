/*
 * Consumer that adds each accepted RepositoryId to the set supplied by its creator, so results
 * build up in that shared set.
 */
package norterex;

import java.util.Set;

class CollectingConsumer implements Consumer {

	final Set items;
	final CommentPoster poster;

	CollectingConsumer(final CommentPoster poster, final Set items) {
		this.poster = poster;
		this.items = items;
	}

	public void accept(final RepositoryId item) {
		items.add(item);
	}

}
