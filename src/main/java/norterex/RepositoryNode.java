/*
 * Tree root for one repository on disk, built around a RefreshRoot whose file serves as the
 * working directory for validity, state and submodule lookups. Nodes come only from create, which
 * makes a parentless node at FilePath.ROOT. getRootNode climbs any node's parent chain back to
 * such a root. The display name and location start unset and are filled only by setNames.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;

/**
 * A node that wraps a repository.
 */
public final class RepositoryNode extends TreeNode2 implements ItemSource {
    private final RefreshRoot repository;
    private String name;
    private String location;

    public static RepositoryNode create(RefreshRoot item)
    {
        RepositoryNode node = new RepositoryNode(null, FilePath.ROOT, item);
        // The wrapped item is attached only when it is a RepoEntry, so other item types leave the
        // node without one.
        if (item.getItem() instanceof RepoEntry) node.setItem((RepoEntry) item.getItem());
        return node;
    }

    public static RepositoryNode getRootNode(TreeNode2 node) {
        if (node == null) {
            return null;
        } else {
            TreeNode2 tmp;
            // Follows parents until a node has none. That top node is cast, so a tree whose root
            // is not a RepositoryNode throws ClassCastException.
            for(tmp = node; tmp.getParent() != null; tmp = tmp.getParent()) {
                ;
            }
            return (RepositoryNode) tmp;
        }
    }

    private RepositoryNode(RepositoryNode parent, FilePath rootFilePath, RefreshRoot item) {
        super(parent, rootFilePath);
        if (item == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            this.repository = item;
        }
    }

    public String getPath() {
        // setNames must have been called with a non-null name first, or this throws
        // IllegalStateException.
        String res = this.name;
        if (res == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return res;
        }
    }

    public String toString() {
        RepoEntry entry = this.repository.getItem() instanceof RepoEntry ? (RepoEntry) this.repository.getItem() : null;
        return this.repository.getRootDirectory().getAbsolutePath();
    }

    public RefreshRoot getRepositoryLocation() {
        return this.repository;
    }

    public File getDirectory() {
        return this.repository.getFile();
    }

    public File getFile() {
        return getDirectory();
    }

    /**
     * A missing .gitmodules gives an empty registry, and checked errors from the JGit load are
     * rethrown unchanged by SneakyThrows.
     */
    @SneakyThrows
    public EntryRegistry getModuleConfig() {
        final List entries = new ArrayList();
        final File file = new File(getDirectory(), ".gitmodules");
        if (file.isFile()) {
            final FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
            config.load();
            for (String name : config.getSubsections("submodule")) {
                final String path = config.getString("submodule", name, "path");
                // Submodule sections without a path are skipped, and a missing url is passed on as
                // null.
                if (path != null) {
                    entries.add(new SubmoduleEntry(FilePath.parse(path), config.getString("submodule", name, "url"), null, null));
                }
            }
        }
        return new EntryRegistry(entries);
    }

    public RepositoryState loadRepositoryState() {
        return RepositoryState.load(getDirectory(), GitConfigAccess.DEFAULT);
    }

    public RepositoryValidity getValidity() {
        final File directory = getDirectory();
        if (!directory.isDirectory()) {
            return RepositoryValidity.MISSING;
        }
        // Only the existence of .git is tested, so a plain .git file counts as valid just like a
        // .git directory.
        return new File(directory, ".git").exists() ? RepositoryValidity.VALID : RepositoryValidity.INVALID;
    }

    public String getLocation() {
        return this.location;
    }

    public void setNames(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public RefreshRoot getRepositoryFile() {
        return this.getRepositoryLocation();
    }
}
