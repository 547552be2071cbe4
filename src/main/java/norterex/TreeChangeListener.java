package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Takes items dropped onto nodes of the commit graph. */
public interface TreeChangeListener {
  boolean canDrop(@NotNull List items, @NotNull List targetNodes, @NotNull Object target);

  void drop(@NotNull List items, @NotNull List targetNodes, @NotNull Object target);
}
