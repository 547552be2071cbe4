package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The files selected in a project window's Mercurial working copy, as its last refresh found them; the actions on them follow the selection. */
final class ProjectFileSelection implements Selection, ActionSelection {
    private final RepositoryContent content;
    private final List<ContentComponent> listeners = new ArrayList<ContentComponent>();

    ProjectFileSelection(@NotNull RepositoryContent content) {
        this.content = content;
    }

    void selectionChanged() {
        for (ContentComponent listener : listeners) {
            listener.update();
        }
    }

    @Override
    public void addListener(@NotNull ContentComponent listener) {
        listeners.add(listener);
    }

    @Override
    public void register(@NotNull ContentComponent action) {
        addListener(action);
    }

    @Override
    public void addHandler(@NotNull ContentComponent handler) {
        addListener(handler);
    }

    // the working copy of the selected files, else of the first project root
    @Nullable
    private LocalRefreshRoot refreshRoot() {
        final ProjectNode project = content.getSession();
        if (project == null) {
            return null;
        }
        final List<File> selected = content.getSelectedFiles();
        for (File root : project.getRootPaths()) {
            final File hgRoot = AppConstants.findHgRoot(root);
            if (hgRoot != null && (selected.isEmpty() || selected.get(0).toPath().startsWith(hgRoot.toPath()))) {
                return content.getRefreshRoot(hgRoot);
            }
        }
        return null;
    }

    /** The repository of the working copy, as the refresh read it with its heads and parents. */
    @Nullable
    @Override
    public LocalRepository getRepository() {
        final LocalRefreshRoot root = refreshRoot();
        return root == null ? null : root.getItem().getRepository();
    }

    @NotNull
    @Override
    public Set getNodes() {
        final LocalRepository repository = getRepository();
        return repository == null ? Collections.emptySet() : Collections.singleton(repository);
    }

    // the selected files of the working copy, else all of it with its root directory
    @NotNull
    private NodeBase selectedNode(@NotNull LocalRefreshRoot root) {
        final NodeBase node = new NodeBase(null, FilePath.ROOT);
        final List<File> selected = content.getSelectedFiles();
        if (selected.isEmpty()) {
            node.setItem(root.getItem());
            node.setSources(root.getFileRecords());
            return node;
        }
        final Map<FilePath, FileRecord> records = new HashMap<FilePath, FileRecord>();
        for (FileRecord record : root.getFileRecords()) {
            records.put(record.getIdentity(), record);
        }
        final List<FileRecord> files = new ArrayList<FileRecord>();
        for (File file : selected) {
            final FileRecord record = file.toPath().startsWith(root.getRootDirectory().toPath()) ? records.get(FilePaths.of(root.getRootDirectory(), file)) : null;
            if (record != null) {
                files.add(record);
            }
        }
        node.setSources(files);
        return node;
    }

    /** The selected files with their states. */
    @NotNull
    @Override
    public SelectionSummary getStatus() {
        final LocalRefreshRoot root = refreshRoot();
        return new SelectionSummary(root == null ? Collections.emptyList() : Collections.singletonList(selectedNode(root)));
    }

    /** The directory selected: the working copy's root while no file is selected. */
    @NotNull
    @Override
    public SelectionSummary getSummary() {
        final LocalRefreshRoot root = refreshRoot();
        return new SelectionSummary(root == null || !content.getSelectedFiles().isEmpty() ? Collections.emptyList() : Collections.singletonList(selectedNode(root)));
    }

    /** The selected files with their states. */
    @NotNull
    @Override
    public SelectionSummary getFiles() {
        return getStatus();
    }

    /** The directory selected: the working copy's root while no file is selected. */
    @NotNull
    @Override
    public SelectionSummary getDirectorySelection() {
        return getSummary();
    }

    /** The project window shows the working copy, not a log. */
    @NotNull
    @Override
    public LogOrBranchInfos getLogState() {
        return new LogOrBranchInfos() {
            @Override
            public boolean isBranchView() {
                return false;
            }

            @Override
            public boolean isFileView() {
                return false;
            }

            @Override
            public boolean hasWorkingCopy() {
                return true;
            }

            @Nullable
            @Override
            public RevisionItem findSelectedRevision() {
                return null;
            }

            @Nullable
            @Override
            public RevisionItem getSelectedRevision() {
                return null;
            }
        };
    }

    /** The paths of the selected files in the working copy. */
    @NotNull
    @Override
    public PathSelection getChangedFiles() {
        final LocalRefreshRoot root = refreshRoot();
        final List<FilePath> paths = new ArrayList<FilePath>();
        for (File file : content.getSelectedFiles()) {
            if (root != null && file.toPath().startsWith(root.getRootDirectory().toPath())) {
                paths.add(FilePaths.of(root.getRootDirectory(), file));
            }
        }
        return () -> paths;
    }

    /** The file record of the only selected file. */
    @Nullable
    @Override
    public Object getSelectedNode() {
        final LocalRefreshRoot root = refreshRoot();
        final List files = root == null || content.getSelectedFiles().size() != 1 ? Collections.emptyList() : selectedNode(root).getFiles();
        return files.size() == 1 ? files.get(0) : null;
    }

    /** The working copy has no ref of its own. */
    @NotNull
    @Override
    public HasRef getTarget() {
        return () -> null;
    }

    @Override
    public boolean isMultiple() {
        return content.getSelectedFiles().size() > 1;
    }

    @Nullable
    @Override
    public HgProject getProject() {
        return null;
    }
}
