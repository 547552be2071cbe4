/*
 * Holds the repository roots shown as one group. Each added directory becomes a LocalRefreshRoot
 * wrapped in a FileEntry2 and attached to a shared ChangeListUpdater. Adding keeps the list in the
 * configured root path order, and removing detaches the updater. Both then recompute display names
 * for all entries, since names are computed from the whole set. Callers get read-only views of the
 * list.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkingFileSet implements GroupNode, FileNode {
    private final List files;
    private final ChangeListUpdater updater;

    /**
     * Package-visible so FileIndexComparator can read the root path settings through it.
     */
    final HgProject hub;
    private final LockingPool settings;
    private final RepositoryProvider2 options;

    private final UpdateHub repository;

    public WorkingFileSet(@NotNull HgProject hub, @NotNull UpdateHub repository, @NotNull LockingPool settings, @NotNull RepositoryProvider2 options) {
        this.files = new ArrayList();

        this.repository = repository;
        this.hub = hub;
        this.settings = settings;
        this.options = options;

        this.updater = new ChangeListUpdater(this, repository);
    }

    @Override
    @NotNull
    public List getChildren() {
        List allFiles = listFiles();
        return allFiles;
    }

    @Override
    public FilePath getFilePath() {
        return null;
    }

    @Override
    @NotNull
    public String getPath() {
        String name = hub.getName();
        return name;
    }

    /**
     * The group exposes no files of its own, only child entries.
     */
    @Override
    @NotNull
    public List getFiles() {
        List emptyList = Collections.emptyList();
        return emptyList;
    }

    @Override
    @NotNull
    public Collection getItems() {
        return listFiles();
    }

    @Override
    @Nullable
    public FilePath getRoot() {
        return getFilePath();
    }

    @Override
    @NotNull
    public List getNodes() {
        return listFiles();
    }

    @Override
    public int getCount() {
        return getFileCount();
    }

    public HgProject getSession() {
        return hub;
    }

    /**
     * A read-only view: callers cannot change it but still see later additions and removals.
     */
    public List listFiles() {
        return Collections.unmodifiableList(files);
    }

    public int getFileCount() {
        return files.size();
    }

    public List getRepositoryFiles() {
        List result = new ArrayList();

        for (FileEntry2 entry : (List<FileEntry2>) files) {
            LocalRefreshRoot repo = entry.getRepo();
            result.add(repo);
        }

        return Collections.unmodifiableList(result);
    }

    /**
     * Sorts with the caller's comparator, then passes this set to the update hub.
     */
    public void sortFiles(Comparator comparator) {
        Collections.sort(files, comparator);
        repository.update(this);
    }


    public LocalRefreshRoot addRepository(File repoDir) {
        // A directory that is already present returns null and creates nothing. Equality is
        // File.equals, so differently spelled paths to one directory count as distinct.
        for (FileEntry2 item : (List<FileEntry2>) files) {
            FileEntry2 entry = item;

            if (entry.getFile().equals(repoDir)) {
                return null;
            }
        }

        LocalRefreshRoot repo = LocalRefreshRoot.create(repoDir, settings, options);
        FileEntry2 newEntry = FileEntry2.create(repo);
        // The shared updater is attached here and detached again in removeRepository.
        repo.attach(updater);

        files.add(newEntry);

        // Re-sorting by the configured root paths and then renaming leaves every entry named
        // before add returns.
        Collections.sort(files, new FileIndexComparator(this));
        rebuildNames();

        return repo;
    }

    public void removeRepository(File repoDir) {
        FileEntry2 toRemove = null;

        for (FileEntry2 entry : (List<FileEntry2>) files) {
            if (entry.getFile().equals(repoDir)) {
                toRemove = entry;
                break;
            }
        }

        // An unknown directory is ignored.
        if (toRemove != null) {
            LocalRefreshRoot repo = toRemove.getRepo();
            repo.detach(updater);
            files.remove(toRemove);
            rebuildNames();
        }
    }

    public void refresh() {
        updater.refreshAll();
    }

    /**
     * Computes short and full names for all repositories together. Each repository must receive a
     * short name or the assertion fails, while the full name may be null.
     */
    private void rebuildNames() {
        List repositories = new ArrayList();
        for (FileEntry2 entry : (List<FileEntry2>) files) {
            repositories.add(entry.getRepo());
        }

        Map names = new HashMap();
        Map fullNames = new HashMap();
        FileNameResolver.fillNames(repositories, names, fullNames);

        for (FileEntry2 entry : (List<FileEntry2>) files) {
            LocalRefreshRoot repo = entry.getRepo();

            String name = (String) Assertions.notNull(names.get(repo));
            String fullName = (String) fullNames.get(repo);

            entry.setLabels(name, fullName);
        }
    }
}
