/*
 * Walks a list and forwards messages and progress to an optional parent handler, scaling each
 * item's own progress into the whole batch.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// iterates the items and reports the progress over them; the progress reported to it counts within the current item
public final class CommitBatchIterator implements Iterator, FailureHandler {
  private final List items;
  private final FailureHandler parent;
  private int index;

  public CommitBatchIterator(@NotNull List items, @Nullable FailureHandler parent) {
    this.items = items;
    this.parent = parent;
  }

  public boolean hasNext() {
    return index < items.size();
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Reports how many items were handed out before this one, out of the total.
    if (parent != null) {
      parent.setProgress(index, items.size());
    }
    return items.get(index++);
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public void setMessage(@Nullable String message) {
    if (parent != null) {
      parent.setMessage(message);
    }
  }

  public void setProgress(long workDone, long workTodo) {
    // Nothing is reported before the first next call, or when workTodo is zero or negative.
    if (parent != null && workTodo > 0 && index > 0) {
      // Example: with 4 items, after the second next (index 2), workDone 5 of 10 gives 1*10+5 = 15
      // of 40. workDone is capped at workTodo.
      parent.setProgress((index - 1) * workTodo + Math.min(workDone, workTodo), items.size() * workTodo);
    }
  }
}
