/*
 * Request to select a node, carrying the paths to add to the model selection and a SetMode for how
 * the row combines with the current rows. Node and mode are fixed and non-null. Paths start
 * non-null and are set to null by AbstractTreeLoader once merged, which marks that step done.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeSelection {
    @NotNull
    private final ObjectId2 node;
    @NotNull
    private final SetMode mode;
    @Nullable
    private Set paths;


    public NodeSelection(@NotNull ObjectId2 node, @NotNull Set paths, @NotNull SetMode mode) {
        super();
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (paths == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (mode == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.node = node;
            this.paths = paths;
            this.mode = mode;
        }
    }

    @NotNull
    public ObjectId2 getNode() {
        ObjectId2 node = this.node;
        if (node == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return node;
        }
    }

    /**
     * Null once the paths have been merged into the selection.
     */
    @Nullable
    public Set getPaths() {
        return this.paths;
    }

    @NotNull
    public SetMode getMode() {
        SetMode mode = this.mode;
        if (mode == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return mode;
        }
    }

    void setPaths(@Nullable Set paths) {
        this.paths = paths;
    }
}
