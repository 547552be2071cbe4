/*
 * Forwards every DeltaEditor call to a wrapped editor and rewrites only copy sources. addEntry,
 * addDir and addFile require a non-null copy-from path to lie under urlPrefix, and they pass the
 * delegate that path made relative to the prefix. Targets, revisions and all other calls pass
 * through unchanged.
 */
package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

public class UrlPrefixEditor implements DeltaEditor {
    /**
     * Repository prefix that copy sources are checked against and made relative to; fixed at
     * construction.
     */
    private final String urlPrefix;
    private final DeltaEditor delegate;

    /**
     * Stores the prefix as given, without checking or normalizing it.
     */
    public UrlPrefixEditor(DeltaEditor editor, String urlPrefix) {
        this.urlPrefix = urlPrefix;
        delegate = editor;
    }

    /**
     * A null copy source means a plain add and is forwarded as null. Otherwise
     * Preconditions.checkArgument receives the child test and a message naming both paths before
     * the path is relativized. A source under the prefix therefore reaches the delegate relative
     * to it.
     */
    @Override
    public void addEntry(@NotNull CommitStats commit, @Nullable String copyFrom, long copyFromRevision) {
        if (copyFrom != null) {
            Preconditions.checkArgument(PathUtil.isChildPath(copyFrom, urlPrefix, false),
                    "Copy-from path " + copyFrom + " is not a child of an url prefix " + urlPrefix);
            copyFrom = PathUtil.relativize(urlPrefix, copyFrom);
        }
        delegate.addEntry(commit, copyFrom, copyFromRevision);
    }

    /**
     * Opened entries carry no copy source, so nothing is rewritten.
     */
    @Override
    public void openEntry(@NotNull CommitStats commit, long revision) {
        delegate.openEntry(commit, revision);
    }

    @Override
    public void finish() {
        delegate.finish();
    }

    @Override
    public void checkEntry(@NotNull CommitStats commit) {
        delegate.checkEntry(commit);
    }

    @Override
    public void targetRevision(long revision) {
        delegate.targetRevision(revision);
    }

    @Override
    public void openRoot(long revision) {
        delegate.openRoot(revision);
    }

    /**
     * Deletions carry only a target path and revision, so they need no prefix handling.
     */
    @Override
    public void deleteEntry(@NotNull String path, long revision) {
        delegate.deleteEntry(path, revision);
    }

    @Override
    public void absentDir(@NotNull String path) {
        delegate.absentDir(path);
    }

    @Override
    public void absentFile(@NotNull String path) {
        delegate.absentFile(path);
    }

    /**
     * Applies the same copy-source check and rewrite as addEntry; the directory path itself is
     * left untouched.
     */
    @Override
    public void addDir(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision) {
        if (copyFromPath != null) {
            Preconditions.checkArgument(PathUtil.isChildPath(copyFromPath, urlPrefix, false),
                    "Copy-from path " + copyFromPath + " is not a child of an url prefix " + urlPrefix);
            copyFromPath = PathUtil.relativize(urlPrefix, copyFromPath);
        }
        delegate.addDir(path, copyFromPath, copyFromRevision);
    }

    /**
     * Directory and file opens take target paths, which are forwarded as received.
     */
    @Override
    public void openDir(@NotNull String path, long revision) {
        delegate.openDir(path, revision);
    }

    @Override
    public void changeDirProperty(@NotNull String name, SVNPropertyValue svnPropertyValue) {
        delegate.changeDirProperty(name, svnPropertyValue);
    }

    @Override
    public void closeDir() throws CommandException {
        delegate.closeDir();
    }

    /**
     * Handles the copy source as addDir does; copyFromRevision is forwarded as given.
     */
    @Override
    public void addFile(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision) {
        if (copyFromPath != null) {
            Preconditions.checkArgument(PathUtil.isChildPath(copyFromPath, urlPrefix, false),
                    "Copy-from path " + copyFromPath + " is not a child of an url prefix " + urlPrefix);
            copyFromPath = PathUtil.relativize(urlPrefix, copyFromPath);
        }
        delegate.addFile(path, copyFromPath, copyFromRevision);
    }

    @Override
    public void openFile(@NotNull String path, long revision) {
        delegate.openFile(path, revision);
    }

    @Override
    public void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue svnPropertyValue) {
        delegate.changeFileProperty(path, propertyName, svnPropertyValue);
    }

    @Override
    public void closeFile(@NotNull String path, @Nullable String checksum) throws CommandException {
        delegate.closeFile(path, checksum);
    }

    /**
     * Returns the delegate's commit info unchanged, and any exception from it propagates.
     */
    @Override
    public SVNCommitInfo closeEdit() throws CommandException {
        return delegate.closeEdit();
    }

    @Override
    public void abortEdit() {
        delegate.abortEdit();
    }

    @Override
    public void applyTextDelta(@NotNull String path, String baseChecksum) {
        delegate.applyTextDelta(path, baseChecksum);
    }

    /**
     * Returns the delegate's stream, so the caller writes delta data straight to it.
     */
    @Override
    public OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow window) {
        return delegate.textDeltaChunk(path, window);
    }

    @Override
    public void textDeltaEnd(@NotNull String path) {
        delegate.textDeltaEnd(path);
    }

    @Override
    public void flushEditor() {
        delegate.flushEditor();
    }
}
