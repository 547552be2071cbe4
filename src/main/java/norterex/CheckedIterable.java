/*
 * Wraps a collection so that iterating it reports progress: each iterator() call reports (0,
 * size), and each next() reports how many items came before it. For three items the reports are
 * (0,3), then 0, 1 and 2 of 3.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

final class CheckedIterable<T> implements Iterable<T> {

	private final Collection<T> items;
	private final FailureHandler progress;

	CheckedIterable(@NotNull Collection<T> items, @NotNull FailureHandler progress) {
		this.items = items;
		this.progress = progress;
	}

	@NotNull
	@Override
	public Iterator<T> iterator() {
		final Iterator<T> iterator = items.iterator();
		final int total = items.size();
		progress.setProgress(0, total);
		return new Iterator<T>() {
			private int done;

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public T next() {
				final T next = iterator.next();
				progress.setProgress(done++, total);
				return next;
			}
		};
	}
}
