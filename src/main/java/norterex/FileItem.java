package norterex;

import org.jetbrains.annotations.NotNull;

/** A file shown in a file chooser with its state. */
public abstract class FileItem {
    @NotNull
    private final RepositoryEntry2 node;

    protected FileItem(@NotNull RepositoryEntry2 node) {
        this.node = node;
    }

    public abstract boolean isConflict();

    @NotNull
    public RepositoryEntry2 getNode() {
        return node;
    }

    public boolean isDirectory() {
        return node.getFile().isDirectory();
    }
}
