/*
 * Adapts an SVNKit ISVNEditor to the DeltaEditor interface. Most calls go straight to the wrapped
 * editor, and Lombok's SneakyThrows lets its checked SVNException leave methods that do not
 * declare it. openEntry opens every ancestor directory of the commit path before the path itself.
 * addEntry, checkEntry, finish and flushEditor do nothing.
 */
package norterex;

import java.io.OutputStream;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

public class ParentOpeningEditor implements ISVNEditor, DeltaEditor {
    /**
     * The SVNKit editor that receives all forwarded calls, including the directory opens generated
     * by openEntry.
     */
    private final ISVNEditor delegate;

    public ParentOpeningEditor(ISVNEditor editor) {
        delegate = editor;
    }

    /**
     * Ignored: added entries are not passed on to the wrapped editor.
     */
    @Override
    public void addEntry(@NotNull CommitStats commit, @Nullable String copyFrom, long copyFromRevision) {
    }

    /**
     * Opens each prefix ending just before a '/', then the full path, all with the same revision.
     * For "a/b/c" that gives openDir("a"), openDir("a/b") and openDir("a/b/c"). Starting at index
     * 1 means a leading '/' never yields an empty prefix. No matching closeDir calls are issued
     * here.
     */
    @Override
    public void openEntry(@NotNull CommitStats commit, long revision) {
        String path = commit.getPath();
        for (int i = 1; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                openDir(path.substring(0, i), revision);
            }
        }
        openDir(path, revision);
    }

    /**
     * No-op, as is checkEntry below.
     */
    @Override
    public void finish() {
    }

    @Override
    public void checkEntry(@NotNull CommitStats commit) {
    }

    @Override
    @SneakyThrows
    public void targetRevision(long revision) {
        delegate.targetRevision(revision);
    }

    @Override
    @SneakyThrows
    public void openRoot(long revision) {
        delegate.openRoot(revision);
    }

    @Override
    @SneakyThrows
    public void deleteEntry(@NotNull String path, long revision) {
        delegate.deleteEntry(path, revision);
    }

    @Override
    @SneakyThrows
    public void absentDir(@NotNull String path) {
        delegate.absentDir(path);
    }

    @Override
    @SneakyThrows
    public void absentFile(@NotNull String path) {
        delegate.absentFile(path);
    }

    @Override
    @SneakyThrows
    public void addDir(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision) {
        delegate.addDir(path, copyFromPath, copyFromRevision);
    }

    @Override
    @SneakyThrows
    public void openDir(@NotNull String path, long revision) {
        delegate.openDir(path, revision);
    }

    @Override
    @SneakyThrows
    public void changeDirProperty(@NotNull String name, SVNPropertyValue svnPropertyValue) {
        delegate.changeDirProperty(name, svnPropertyValue);
    }

    /**
     * Each closeDir goes to the wrapped editor, so callers must balance the opens that openEntry
     * makes.
     */
    @Override
    @SneakyThrows
    public void closeDir() {
        delegate.closeDir();
    }

    @Override
    @SneakyThrows
    public void addFile(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision) {
        delegate.addFile(path, copyFromPath, copyFromRevision);
    }

    @Override
    @SneakyThrows
    public void openFile(@NotNull String path, long revision) {
        delegate.openFile(path, revision);
    }

    @Override
    @SneakyThrows
    public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue svnPropertyValue) {
        delegate.changeFileProperty(path, propertyName, svnPropertyValue);
    }

    @Override
    @SneakyThrows
    public void closeFile(@NotNull String path, @Nullable String checksum) {
        delegate.closeFile(path, checksum);
    }

    /**
     * Returns the wrapped editor's commit info unchanged.
     */
    @Override
    @SneakyThrows
    public SVNCommitInfo closeEdit() {
        return delegate.closeEdit();
    }

    @Override
    @SneakyThrows
    public void abortEdit() {
        delegate.abortEdit();
    }

    @Override
    @SneakyThrows
    public void applyTextDelta(@NotNull String path, String baseChecksum) {
        delegate.applyTextDelta(path, baseChecksum);
    }

    @Override
    @SneakyThrows
    public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow window) {
        return delegate.textDeltaChunk(path, window);
    }

    @Override
    @SneakyThrows
    public void textDeltaEnd(@NotNull String path) {
        delegate.textDeltaEnd(path);
    }

    /**
     * No-op: the wrapped editor receives no flush.
     */
    @Override
    public void flushEditor() {
    }
}
