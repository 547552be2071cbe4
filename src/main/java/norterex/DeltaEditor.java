/*
 * Receiver for a Subversion-style edit drive. Entry calls take CommitStats. Directory and file
 * edits are nested: addDir or openDir pairs with closeDir, and addFile or openFile pairs with
 * closeFile. A file's text arrives as applyTextDelta, then textDeltaChunk once per diff window,
 * then textDeltaEnd. The drive ends with closeEdit, which returns the commit info, or with
 * abortEdit.
 */
package norterex;

import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

public interface DeltaEditor {

    void addEntry(@NotNull CommitStats commit, @Nullable String copyFrom, long copyFromRevision);

    void openEntry(@NotNull CommitStats commit, long revision);

    void checkEntry(@NotNull CommitStats commit);

    void finish();

    void targetRevision(long revision);

    void openRoot(long revision);

    void deleteEntry(@NotNull String path, long revision);

    void absentDir(@NotNull String path);

    void absentFile(@NotNull String path);

    /**
     * A null copyFromPath means a plain add with no copy source.
     */
    void addDir(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision);

    void openDir(@NotNull String path, long revision);

    void changeDirProperty(@NotNull String name, SVNPropertyValue value);

    void closeDir() throws CommandException;

    void addFile(@NotNull String path, @Nullable String copyFromPath, long copyFromRevision);

    void openFile(@NotNull String path, long revision);

    void changeFileProperty(@NotNull String path, @NotNull String propertyName, SVNPropertyValue value);

    /**
     * The checksum may be null when none is supplied.
     */
    void closeFile(@NotNull String path, @Nullable String checksum) throws CommandException;

    SVNCommitInfo closeEdit() throws CommandException;

    void abortEdit();

    void applyTextDelta(@NotNull String path, String baseChecksum);

    /**
     * Returns the stream into which the window's new data is written.
     */
    OutputStream textDeltaChunk(@NotNull String path, @NotNull SVNDiffWindow window);

    void textDeltaEnd(@NotNull String path);

    void flushEditor();
}
