/*
 * Every mutator overridden here runs the ArrayList operation first and then ChangeSupport.fire.
 * fire notifies at once outside a batch and only marks a change inside one. It fires even when
 * nothing changed, for example when removing an absent item or clearing an empty list.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

// The items of a table model; listeners hear of every change, batched between beginChange and endChange.
public final class ItemList extends ArrayList<Object> {

  private final ChangeSupport changeSupport = new ChangeSupport();

  @NotNull
  public ChangeSupport getChangeSupport() {
    return changeSupport;
  }

  public void addChangeListener(@NotNull Runnable listener) {
    // Listeners are kept in a copy-on-write list, so a listener added during notification does not
    // disturb the loop already running.
    changeSupport.listeners.add(listener);
  }

  @Override
  public boolean add(Object item) {
    final boolean changed = super.add(item);
    changeSupport.fire();
    return changed;
  }

  @Override
  public void add(int index, Object item) {
    super.add(index, item);
    changeSupport.fire();
  }

  @Override
  public boolean addAll(@NotNull Collection<?> items) {
    final boolean changed = super.addAll(items);
    changeSupport.fire();
    return changed;
  }

  @Override
  public boolean addAll(int index, @NotNull Collection<?> items) {
    final boolean changed = super.addAll(index, items);
    changeSupport.fire();
    return changed;
  }

  @Override
  public Object set(int index, Object item) {
    final Object old = super.set(index, item);
    changeSupport.fire();
    return old;
  }

  @Override
  public Object remove(int index) {
    final Object old = super.remove(index);
    changeSupport.fire();
    return old;
  }

  @Override
  public boolean remove(Object item) {
    final boolean changed = super.remove(item);
    changeSupport.fire();
    return changed;
  }

  @Override
  public boolean removeAll(@NotNull Collection<?> items) {
    final boolean changed = super.removeAll(items);
    changeSupport.fire();
    return changed;
  }

  @Override
  public boolean retainAll(@NotNull Collection<?> items) {
    final boolean changed = super.retainAll(items);
    changeSupport.fire();
    return changed;
  }

  @Override
  public void clear() {
    super.clear();
    changeSupport.fire();
  }

  public static final class ChangeSupport {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();
    /**
     * The number of open beginChange calls; fire notifies directly only when this is zero.
     */
    private int depth;
    /**
     * Set by fire inside a batch; endChange reads it, resets it and notifies once.
     */
    private boolean changed;

    /**
     * Calls nest: for example begin, begin, add, end, end notifies exactly once, at the second
     * end.
     */
    public void beginChange() {
      depth++;
    }

    public void endChange() {
      // Must pair with beginChange; a batch that changed nothing ends without notifying.
      depth--;
      if (depth == 0 && changed) {
        changed = false;
        notifyListeners();
      }
    }

    void fire() {
      if (depth > 0) {
        changed = true;
      }
      else {
        notifyListeners();
      }
    }

    private void notifyListeners() {
      for (final Runnable listener : listeners) {
        listener.run();
      }
    }
  }
}
