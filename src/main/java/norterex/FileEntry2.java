/*
 * Top-level tree node for one local repository. It wraps a LocalRefreshRoot, sits at the root path
 * with no parent, and carries a display name that the owning set assigns after creation. Tree
 * queries such as getItems, getRoot and getState are answered from the inherited node structure or
 * from the repository's item.
 */
package norterex;

import java.io.File;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileEntry2 extends NodeBase implements ItemNode {
    private final LocalRefreshRoot repo;
    private String displayName;
    private String summary;

    /**
     * Builds a parentless node at FilePath.ROOT and attaches the repository's item, which must be
     * a DirectoryChangeItem.
     */
    public static FileEntry2 create(LocalRefreshRoot repo) {
        FileEntry2 entry = new FileEntry2(null, FilePath.ROOT, repo);
        entry.setItem((DirectoryChangeItem) repo.getItem());

        return entry;
    }

    /**
     * Climbs parent links to the topmost node. A null argument gives null, and a top node that is
     * not a FileEntry2 raises ClassCastException.
     */
    public static FileEntry2 rootOf(NodeBase node) {
        if (node == null) {
            return null;
        }

        while (node.getParent() != null) {
            node = node.getParent();
        }

        return (FileEntry2) node;
    }

    private FileEntry2(FileEntry2 parent, FilePath path, @NotNull LocalRefreshRoot repo) {
        super(parent, path);
        this.repo = repo;
    }

    /**
     * Returns the short display name, which stays null until setLabels is called.
     */
    @Override
    @NotNull
    public String getPath() {
        String name = this.displayName;
        return name;
    }

    /**
     * Example: a repository at /work/app labelled "app" prints "/work/app app".
     */
    @Override
    public String toString() {
        DirectoryChangeItem rootItem = (DirectoryChangeItem) repo.getItem();

        File rootDir = rootItem.getRepository().getDirectory();
        String absPath = rootDir.getAbsolutePath();

        return absPath + " " + getDisplayName();
    }

    @Override
    @NotNull
    public String getDisplayName() {
        return this.displayName;
    }

    public LocalRefreshRoot getRepoView() {
        return getRepo();
    }

    @Override
    @NotNull
    public Collection getItems() {
        return getChildren();
    }

    @Override
    @Nullable
    public FilePath getRoot() {
        return getFilePath();
    }

    @Override
    @NotNull
    public TrackedFile getState() {
        return (TrackedFile) Assertions.notNull(repo.getItem().getRepository());
    }

    @Override
    @Nullable
    public LogEntrySelection getDetails() {
        return null;
    }

    public LocalRefreshRoot getRepo() {
        return repo;
    }

    public File getFile() {
        return repo.getFile();
    }

    public void setLabels(@Nullable String displayName, String summary) {
        this.displayName = displayName;
        this.summary = summary;
    }
}
