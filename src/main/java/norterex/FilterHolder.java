/*
 * Forwards every Filter call to a delegate that is set once, and keeps change listeners. apply and
 * fireChanged notify the listeners; the three query methods do not. setDelegate must be called
 * before any Filter method, otherwise the forwarding dereferences a null delegate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FilterHolder
  implements Filter
{
  private final com.miratra.richtext.gui.ListenerList listeners = new com.miratra.richtext.gui.ListenerList();
  private Filter delegate;

  public final boolean accepts(@NotNull BranchRef branch)
  {
    if (branch == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    return this.delegate.accepts(branch);
  }

  public Boolean evaluate(@NotNull RemoteItem tag)
  {
    if (tag == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    return this.delegate.evaluate(tag);
  }

  public boolean matches(@NotNull RemoteItem tag)
  {
    if (tag == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    return this.delegate.matches(tag);
  }

  public void apply(@NotNull BranchSelection selection)
  {
    if (selection == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // The delegate applies first, so listeners notified afterwards see the new selection.
    this.delegate.apply(selection);

    fireChanged();
  }

  public final void addListener(@NotNull com.miratra.richtext.gui.ChangeListener listener)
  {
    if (listener == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    this.listeners.add(listener);
  }

  public final void setDelegate(@NotNull Filter delegate)
  {
    if (delegate == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // The assertion allows a single assignment; a second setDelegate call fails the check.
    Assertions.check(this.delegate == null);
    this.delegate = delegate;
  }

  /**
   * Public so outside sources such as FilterListener can raise the same notification; each
   * listener receives this holder.
   */
  public final void fireChanged() {
    this.listeners.fire(this);
  }
}
