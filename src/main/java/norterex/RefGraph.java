package norterex;

import java.util.LinkedHashSet;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * The refs of the log grouped for its root selection: for each key (a ref, a category, a remote, a stash) the commits
 * it points to, and for each group the keys it holds.
 */
public final class RefGraph implements RefRelations {
  @NotNull
  private final ModelMap nodes;
  @NotNull
  private final ModelMap nodeValues;

  public RefGraph(@NotNull ModelMap nodes, @NotNull ModelMap nodeValues) {
    this.nodes = nodes;
    this.nodeValues = nodeValues;
  }

  @NotNull
  public Set get(@NotNull GroupKey key) {
    return nodes.get(key);
  }

  @NotNull
  @Override
  public Set<ViewFilter> getReferences() {
    final Set<ViewFilter> references = new LinkedHashSet<>();
    for (Object key : nodes.keySet()) {
      if (key instanceof ViewFilter) {
        references.add((ViewFilter) key);
      }
    }
    return references;
  }

  @NotNull
  @Override
  public Set<ViewFilter> getRelated(@NotNull ViewFilter key) {
    final Set<ViewFilter> related = new LinkedHashSet<>();
    for (Object value : nodeValues.get(key)) {
      if (value instanceof ViewFilter) {
        related.add((ViewFilter) value);
      }
    }
    return related;
  }
}
