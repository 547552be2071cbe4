/*
 * Composite listener that forwards apply to each collected ActionListener in list order, passing
 * the same owner window. An empty list makes apply do nothing.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommitListAction implements ActionListener {
  @NotNull
  final List results;
  final CommitListOpener opener;

  CommitListAction(CommitListOpener opener, List openers) {
    this.opener = opener;
    this.results = openers;
  }

  public void apply(@NotNull OwnerWindow owner) {
    if (owner == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // The list is raw, so each element is cast to ActionListener as it is iterated.
    for (Iterator<ActionListener> iterator = results.iterator(); iterator.hasNext(); ) {
      ActionListener opener = iterator.next();
      opener.apply(owner);
    }
  }
}
