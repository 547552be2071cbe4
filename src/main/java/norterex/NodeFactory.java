/*
 * Creates the NodeView of a NodeTree and also serves as an AttributeProvider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeFactory extends AttributeProvider {
    @NotNull
    NodeView create(@NotNull NodeTree tree);
}
