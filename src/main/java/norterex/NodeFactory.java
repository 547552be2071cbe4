package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeFactory {
    @NotNull
    NodeView create(@NotNull NodeTree tree);
}
