package norterex;

import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the nodes of a change tree: a node's state, its details, the states of its shown children and whether it is expanded. */
public interface TreeConsumer {
  void accept(@NotNull Object state, @Nullable Object details, @NotNull List children, boolean expanded);
}
