package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Takes the graph parts dragged in the commit graph and dropped onto one of its nodes. */
public interface ChangeSetHandler<T> extends RowPartSource {
  @NotNull
  List filterRefs(@NotNull List items);

  boolean canDrop(@NotNull List dragged, @NotNull List targetRefs, @NotNull T target);

  void drop(@NotNull List dragged, @NotNull List targetRefs, @NotNull T target);

  @NotNull
  @Override
  default List build(@NotNull List graphParts) {
    return filterRefs(graphParts);
  }
}
