/*
 * Enabled only when exactly one ref is selected in the ref tree and the graph cache is loaded.
 * execute looks that ref up among the loaded log state's refs and asks the reveal listener to
 * select its commit, with the ref as the single selected item.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Edit > Reveal Commit: shows in the graph the commit of the tag or branch selected in the Branches view. */
final class RevealRefAction extends ContentComponent {
  @NotNull
  private final RefTreeModel refs;
  @NotNull
  private final LogGraphCache graph;
  @NotNull
  private final CommitSelectionListener reveal;

  RevealRefAction(@NotNull RefTreeModel refs, @NotNull LogGraphCache graph, @NotNull CommitSelectionListener reveal) {
    super("Reveal Commit");
    this.refs = refs;
    this.graph = graph;
    this.reveal = reveal;
  }

  @Override
  public boolean isEnabled() {
    // The lookup is recomputed on each call, so enablement follows the current selection and load
    // state.
    return getSelectedRef() != null;
  }

  @Override
  protected void execute() {
    final CommitRefs ref = getSelectedRef();
    if (ref != null) {
      reveal.onCommitSelected(new NodeSelection(ref.getCommitId(), Collections.singleton(new RefItem(ref.getRef())), SetMode.SET));
    }
  }

  @Nullable
  private CommitRefs getSelectedRef() {
    final List<RefName2> selected = refs.getSelectedRefs();
    // Several or no selected refs, or a graph that is not loaded, disable the action instead of
    // picking a target.
    if (selected.size() != 1 || !graph.isLoaded()) {
      return null;
    }
    // The counter of a loaded graph is read as a LogState; a ref that is absent from its refs
    // gives null.
    for (CommitRefs ref : ((LogState) graph.getCounter()).getRefs()) {
      if (ref.getRef().equals(selected.get(0))) {
        return ref;
      }
    }
    return null;
  }
}
