/*
 * Provides a tool-bar view of a file's changes, plus static helpers that compute a unified diff
 * and open it in a read-only window. The view builds a changes source for each node by pairing the
 * subclass-supplied provider with the command factory provider and content loader. Those two must
 * be set once through setLoaderAndReader before any source is created. The static show methods
 * wrap the diff computation in an operation handed to a model consumer, and the operation returns
 * a listener that opens the window. Git diffs come from JGit, comparing a commit with its first
 * parent or HEAD with the working tree; Mercurial diffs come from running hg diff.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.GuiTheme;

public abstract class ChangesView extends AbstractToolBarView implements ChangeListener, PathChangeListener {
    private final DiffOptions options;
    private CommandFactoryProvider loader;
    private ContentLoader reader;

    /**
     * Supplies the repository, the path and the diff loading for the node whose changes are shown.
     */
    protected abstract RepositoryProvider3 createSource(Object file);

    protected ChangesView(@NotNull ViewModelFactory factory, @NotNull ViewSettings layout, @NotNull DiffOptions options) {
        super("Changes", null, factory, layout);
        this.options = options;
        this.setListener(this);
    }

    /**
     * Any path change refreshes the whole viewer; the changed set itself is not inspected.
     */
    public final void onPathsChanged(@NotNull Set paths) {
        this.getViewer().refresh();
    }

    @Override
    @NotNull
    protected final ChangesSource createChangesSource(@NotNull Object node) {
        RepositoryProvider3 source = this.createSource(node);
        // loader and reader stay null until setLoaderAndReader runs, and the fetcher's constructor
        // rejects null with IllegalArgumentException, so building a source before that setup
        // fails.
        return new RepositoryChangesFetcher(source, this.loader, this.reader, this.options);
    }

    /** Shows in a window how the commit of revision changed path. */
    public static void show(@NotNull CommitRefAdapter revision, @NotNull FilePath path, @NotNull RepositoryEntry2 entry, @NotNull PanelGuard guard,
                            @NotNull ModelConsumer sink, @NotNull WindowActions actions, @NotNull RootSettingsLookup settings) {
        // The diff is computed inside doExecute, and the window opens only when the returned
        // listener is invoked.
        sink.accept(new OperationBase(guard) {
            @Override
            protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow ownerWindow) throws AppException {
                // Compares the revision's commit with its first parent, limited to path, in the
                // repository that holds entry's file.
                final String diff = computeDiff(entry.getLocation().getFile(), revision.getRequiredObjectId(), path);
                final String title = "Changes of " + path.getName() + " in " + ObjectIds.abbreviate(revision.getRequiredObjectId());
                return owner -> new ChangesWindow(Display.getCurrent(), title, diff).show();
            }
        });
    }

    /** Shows in a window how the working tree file differs from its committed state. */
    public static void showLocal(@NotNull File file, @NotNull AppContext services, @NotNull Callback callback, @NotNull ModelConsumer sink) {
        sink.accept(new OperationBase(callback) {
            @Override
            protected ActionListener doExecute(FailureHandler failureHandler, CancellationChecker cancellationChecker, OwnerWindow ownerWindow) throws AppException {
                // findRepository may return null for a file outside any repository, which ends the
                // operation with an AppException.
                final RepositoryLocation2 location = LogAction.findRepository(file, false, null, services, ownerWindow);
                if (location == null) {
                    throw new AppException(file + " is not located in a repository.");
                }
                final FilePath path = location.getRepositoryRef();
                // Mercurial repositories are diffed by the hg executable; any other VCS type goes
                // through JGit with a null commit id, which compares HEAD with the working tree.
                final String diff = location.getVcsType() == VcsType.HG
                        ? computeHgDiff(services.getHgServices().createContext(new FileLocation(location.getRoot()), ownerWindow).getExecutable(), location.getRoot(), path, cancellationChecker)
                        : computeDiff(location.getRoot(), null, path);
                return owner -> new ChangesWindow(Display.getCurrent(), "Changes of " + path.getName(), diff).show();
            }
        });
    }

    /**
     * Runs hg diff for one path in workTree, capturing stdout and stderr in memory and decoding
     * both as UTF-8; a non-zero exit code raises AppException carrying the trimmed error text.
     */
    @NotNull
    private static String computeHgDiff(@NotNull HgExecutable executable, @NotNull File workTree, @NotNull FilePath path, @NotNull CancellationChecker cancellationChecker) throws AppException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        if (executable.execute("diff", workTree, output, errors, NullInputStream.INSTANCE, "", cancellationChecker, LineListener.NULL, path.getPath()) != 0) {
            throw new AppException("hg diff failed in " + workTree + ": " + errors.toString(StandardCharsets.UTF_8).trim());
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Builds a unified diff for one path: with commitId null it compares HEAD's tree with the
     * working tree files, otherwise the commit's tree with its first parent's; IOException is
     * wrapped in AppException.
     */
    @NotNull
    private static String computeDiff(@NotNull File workTree, @Nullable ObjectId2 commitId, @NotNull FilePath path) throws AppException {
        try (Repository repository = Repository4.open(workTree, null, FS.DETECTED); RevWalk walk = new RevWalk(repository)) {
            final RevCommit commit = commitId != null ? walk.parseCommit(CommitIds.toObjectId(commitId)) : null;
            // HEAD is resolved only in the working-tree case, and it is null in a repository with
            // no commits.
            final org.eclipse.jgit.lib.ObjectId head = commit == null ? repository.resolve(org.eclipse.jgit.lib.Constants.HEAD) : null;
            // Picks the old side: HEAD's commit for the working tree, the first parent for a
            // commit, or null for a root commit or a repository without HEAD.
            final RevCommit parent = commit == null ? (head != null ? walk.parseCommit(head) : null) : commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (DiffFormatter formatter = new DiffFormatter(output)) {
                formatter.setRepository(repository);
                formatter.setPathFilter(PathFilter.create(path.getPath()));
                // A CanonicalTreeParser that is never reset has no entries, so without HEAD every
                // working tree file under path shows as added.
                if (commit == null) {
                    final org.eclipse.jgit.treewalk.CanonicalTreeParser headTree = new org.eclipse.jgit.treewalk.CanonicalTreeParser();
                    if (parent != null) {
                        headTree.reset(walk.getObjectReader(), parent.getTree());
                    }
                    formatter.format(headTree, new org.eclipse.jgit.treewalk.FileTreeIterator(repository));
                } else {
                    // For a root commit the old tree is null, so the diff shows the commit's files
                    // as added.
                    formatter.format(parent != null ? parent.getTree() : null, commit.getTree());
                }
            }
            // The diff bytes are decoded as UTF-8 whatever the file's own encoding.
            return output.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            throw new AppException("Could not compute the changes of " + path + ": " + e.getMessage(), e);
        }
    }

    /** Shows a unified diff in a window of its own. */
    public static void showDiff(@NotNull String title, @NotNull String diff) {
        new ChangesWindow(Display.getCurrent(), title, diff).show();
    }

    /** A window with the changes of a file as a unified diff. */
    private static final class ChangesWindow extends AbstractView {
        private final OwnerWindow uiContext;

        ChangesWindow(@NotNull Display display, @NotNull String title, @NotNull String diff) {
            super(display);
            uiContext = GuiTheme.getInstance().create(this);
            setTitle(title);
            getShell().setLayout(new FillLayout());
            getShell().setSize(800, 600);
            final StyledText text = new StyledText(getShell(), SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
            text.setFont(GuiTheme.getInstance().getTextFont());
            text.setText(diff);
            // Colors added lines green and removed lines red; the "+++" and "---" file header
            // lines are excluded so they keep the default background.
            for (int i = 0; i < text.getLineCount(); i++) {
                final String line = text.getLine(i);
                if (line.startsWith("+") && !line.startsWith("+++")) {
                    text.setLineBackground(i, 1, display.getSystemColor(SWT.COLOR_GREEN));
                } else if (line.startsWith("-") && !line.startsWith("---")) {
                    text.setLineBackground(i, 1, display.getSystemColor(SWT.COLOR_RED));
                }
            }
        }

        @NotNull
        @Override
        public OwnerWindow getUiContext() {
            return uiContext;
        }
    }

    /**
     * Callable only once, since a second call fails the assertions; it must run before
     * createChangesSource is used.
     */
    public final void setLoaderAndReader(@NotNull CommandFactoryProvider loader, @NotNull ContentLoader reader) {
        Assertions.assertTrue(this.loader == null);
        Assertions.assertTrue(this.reader == null);
        this.loader = loader;
        this.reader = reader;
    }
}
