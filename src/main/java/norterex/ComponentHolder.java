/*
 * Holds two CompositeListener groups for an owner object and a parent. Callers add ChangeListeners
 * to either group, and attach registers two view listeners, each given this holder, on a supplied
 * ListenerList.
 */
package norterex;

import norterex.CompositeListener;
import com.miratra.richtext.gui.ChangeListener;

public final class ComponentHolder {
  final CompositeListener first;
  final CompositeListener second;
  final Object owner;
  private final ComponentParent parent;

  public ComponentHolder(Object owner, ComponentParent parent) {
    // A null owner is rejected before any field is set, so a constructed holder always has an
    // owner.
    if (owner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.first = new CompositeListener();
      this.second = new CompositeListener();
      this.owner = owner;
      this.parent = parent;
    }
  }

  public void addFirstListener(ChangeListener listener) {
    this.first.add(listener);
  }

  public void addSecondListener(ChangeListener listener) {
    this.second.add(listener);
  }

  public void attach(com.miratra.richtext.gui.ListenerList listeners) {
    listeners.add(new RefreshViewsListener(this));
    listeners.add(new SecondaryViewsListener(this));
  }
}
