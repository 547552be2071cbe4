/*
 * Filter that answers each query from a SelectionModel: whether a branch is selected, the
 * selection state and partial selection of a remote item, and applying a branch selection.
 * Construction installs the new filter as the holder's delegate and registers a FilterListener on
 * the model, so model changes reach the holder's listeners. The holder is used only while
 * constructing and is not kept.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ObservedFilter
  implements Filter
{
  private final SelectionModel delegate;

  @NotNull
  public static ObservedFilter create(@NotNull FilterHolder holder, @NotNull SelectionModel source)
  {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (source == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    return new ObservedFilter(holder, source);
  }

  private ObservedFilter(@NotNull FilterHolder holder, @NotNull SelectionModel delegate) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (delegate == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    this.delegate = delegate;

    // setDelegate accepts one assignment, so a holder can back only one ObservedFilter; a second
    // create with the same holder fails the assertion.
    holder.setDelegate(this);
    delegate.addListener(new FilterListener(this, holder));
  }

  public boolean accepts(@NotNull BranchRef branch)
  {
    if (branch == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    return this.delegate.isSelected(branch);
  }

  public Boolean evaluate(@NotNull RemoteItem tag)
  {
    if (tag == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // Returns the model's selection state unchanged.
    return this.delegate.getSelectionState(tag);
  }

  public boolean matches(@NotNull RemoteItem tag)
  {
    if (tag == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    return this.delegate.isPartiallySelected(tag);
  }

  public void apply(@NotNull BranchSelection selection)
  {
    if (selection == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // Fires no listeners itself; FilterHolder.apply notifies them after this returns.
    this.delegate.applySelection(selection);
  }
}
