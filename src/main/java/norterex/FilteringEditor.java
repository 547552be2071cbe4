/*
 * Wraps another DeltaEditor and forwards every call unchanged except openRoot and openDir, whose
 * revision it may replace with -1. The decision depends on a base path, an absolute-path mode, a
 * path filter and a set of registered paths. resolveRevision reads these at call time, so they
 * should be set before the edit drive reaches the directories concerned. File opens, adds and
 * deletes always keep what they were given.
 */
package norterex;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/**
 * Passes all editing events to a delegate editor. Directories are opened with their revision only if
 * they lie under the path filter or were registered; otherwise they are opened with revision -1.
 */
public class FilteringEditor implements DeltaEditor {
    private final DeltaEditor delegate;
    /**
     * Prefix joined in front of relative paths, with null treated as the empty string. It is
     * ignored when absolutePaths is true.
     */
    private String basePath;
    private boolean absolutePaths;
    /**
     * When null, only registered paths and revisions already equal to -1 keep their revision.
     */
    private String pathFilter;
    /**
     * Holds normalized paths from either add method; changed and removed paths are stored the same
     * way.
     */
    private final Set changedPaths;

    /**
     * Starts with no base path, relative paths, no filter and no registered paths.
     */
    public FilteringEditor(DeltaEditor delegate) {
        this.delegate = delegate;
        this.changedPaths = new HashSet();
    }

    /**
     * Registers a path whose directory keeps its revision when opened.
     * @param path the changed path
     */
    public void addChangedPath(String path) {
        changedPaths.add(PathUtil.normalize(path));
    }

    /**
     * Registers a path whose directory keeps its revision when opened.
     * @param path the removed path
     */
    public void addRemovedPath(String path) {
        changedPaths.add(PathUtil.normalize(path));
    }

    @Override
    public void addEntry(@NotNull CommitStats commit, @Nullable String copyFrom, long copyFromRevision) {
        delegate.addEntry(commit, copyFrom, copyFromRevision);
    }

    @Override
    public void closeDir() throws CommandException {
        delegate.closeDir();
    }

    @Override
    public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow window) {
        return delegate.textDeltaChunk(path, window);
    }

    @Override
    public void closeFile(@NotNull String path, @Nullable String checksum) throws CommandException {
        delegate.closeFile(path, checksum);
    }

    @Override
    public void deleteEntry(@NotNull String path, long revision) {
        delegate.deleteEntry(path, revision);
    }

    @Override
    public void absentFile(@NotNull String path) {
        delegate.absentFile(path);
    }

    @Override
    public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue svnPropertyValue) {
        delegate.changeFileProperty(path, propertyName, svnPropertyValue);
    }

    /**
     * Only directory opens are filtered; openFile below passes its revision through untouched.
     */
    @Override
    public void openDir(@NotNull String path, long revision) {
        delegate.openDir(path, resolveRevision(path, revision));
    }

    @Override
    public SVNCommitInfo closeEdit() throws CommandException {
        return delegate.closeEdit();
    }

    @Override
    public void openFile(@NotNull String path, long revision) {
        delegate.openFile(path, revision);
    }

    @Override
    public void targetRevision(long revision) {
        delegate.targetRevision(revision);
    }

    @Override
    public void checkEntry(@NotNull CommitStats commit) {
        delegate.checkEntry(commit);
    }

    @Override
    public void textDeltaEnd(@NotNull String path) {
        delegate.textDeltaEnd(path);
    }

    @Override
    public void openEntry(@NotNull CommitStats commit, long revision) {
        delegate.openEntry(commit, revision);
    }

    /**
     * The root is resolved as the empty relative path, so without absolutePaths it is looked up as
     * the base path joined with "".
     */
    @Override
    public void openRoot(long revision) {
        delegate.openRoot(resolveRevision("", revision));
    }

    @Override
    public void finish() {
        delegate.finish();
    }

    @Override
    public void addFile(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision) {
        delegate.addFile(path, copyFromPath, copyFromRevision);
    }

    @Override
    public void changeDirProperty(@NotNull String name, SVNPropertyValue svnPropertyValue) {
        delegate.changeDirProperty(name, svnPropertyValue);
    }

    @Override
    public void flushEditor() {
        delegate.flushEditor();
    }

    @Override
    public void applyTextDelta(@NotNull String path, String baseChecksum) {
        delegate.applyTextDelta(path, baseChecksum);
    }

    @Override
    public void absentDir(@NotNull String path) {
        delegate.absentDir(path);
    }

    @Override
    public void abortEdit() {
        delegate.abortEdit();
    }

    @Override
    public void addDir(@NotNull String path, @Nullable final String copyFromPath, long copyFromRevision) {
        delegate.addDir(path, copyFromPath, copyFromRevision);
    }

    /**
     * Builds the full path, then keeps the revision when that path lies under the filter or is
     * registered, and returns -1 otherwise. For example, with no filter and nothing registered,
     * openDir on any path with revision 5 reaches the delegate with revision -1.
     */
    private long resolveRevision(String path, long revision) {
        String fullPath = absolutePaths ? path : PathUtil.join(basePath == null ? "" : basePath, path);

        if (pathFilter == null || !PathUtil.isChildPath(fullPath, pathFilter, false)) {
            // A revision that is already -1 stays -1. The lookup uses fullPath exactly as built
            // here, so a registered path matches only when its normalized form equals this string.
            return revision == -1 || changedPaths.contains(fullPath) ? revision : -1;
        }
        return revision;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * When true, paths from the drive are used as full paths and basePath is not joined.
     */
    public void setAbsolutePaths(boolean absolutePaths) {
        this.absolutePaths = absolutePaths;
    }

    /**
     * Set a filter for paths. If not null, all directories whose path is a child of the filtered path
     * keep their revision when opened.
     * @param pathFilter the path filter
     */
    public void setPathFilter(String pathFilter) {
        this.pathFilter = pathFilter;
    }
}
