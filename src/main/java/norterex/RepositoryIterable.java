/*
 * Walks the distinct RepositoryEntry2 items of a list in first-seen order, and gives each one to
 * the progress before returning it. Every iterator() call rebuilds the set from the list's current
 * contents, so each walk reports progress from zero again.
 */
package norterex;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The distinct repositories among a list of items, walked in order while the progress shows how far the walk got. */
final class RepositoryIterable implements Iterable<RepositoryEntry2> {
  private final List items;
  private final FailureHandler progress;

  RepositoryIterable(@NotNull List items, @NotNull FailureHandler progress) {
    this.items = items;
    this.progress = progress;
  }

  @NotNull
  @Override
  public Iterator<RepositoryEntry2> iterator() {
    // The LinkedHashSet drops repeated entries while keeping first-seen order. Items that are not
    // RepositoryEntry2 are ignored.
    final Set<RepositoryEntry2> repositories = new LinkedHashSet<>();
    for (Object item : items) {
      if (item instanceof RepositoryEntry2) {
        repositories.add((RepositoryEntry2)item);
      }
    }
    final Iterator<RepositoryEntry2> delegate = repositories.iterator();
    final int total = repositories.size();
    return new Iterator<RepositoryEntry2>() {
      private int done;

      @Override
      public boolean hasNext() {
        return delegate.hasNext();
      }

      @Override
      public RepositoryEntry2 next() {
        // Throws before touching the progress, so a walk that has run past the end reports nothing
        // more.
        if (!delegate.hasNext()) {
          throw new NoSuchElementException();
        }
        final RepositoryEntry2 next = delegate.next();
        progress.setMessage(String.valueOf(next));
        // The count shown is the number of entries finished before this one. Example: three
        // repositories report 0/3, 1/3 and 2/3 as each is returned.
        progress.setProgress(done++, total);
        return next;
      }
    };
  }
}
