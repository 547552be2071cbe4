/*
 * SVNKit calls these editor methods while it drives an update. Opens, property changes and
 * deletions go straight to the handler, while the text-delta methods rebuild each file's new bytes
 * in a buffer from the handler's current blob and the incoming diff windows. The buffer and delta
 * processor are shared by all files, so files are handled one at a time in the order
 * applyTextDelta, textDeltaChunk, textDeltaEnd.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.diff.SVNDeltaProcessor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;

/** Feeds the edits of an SVN update into a SvnCheckoutHandler, applying the text deltas to the contents of its files. */
final class SvnUpdateEditor implements ISVNEditor {
  @NotNull
  private final SvnCheckoutHandler handler;
  @NotNull
  private final Repository repository;
  /**
   * Reused for every file; applyTextDelta resets the buffer before each one.
   */
  private final SVNDeltaProcessor deltaProcessor = new SVNDeltaProcessor();
  private final ByteArrayOutputStream content = new ByteArrayOutputStream();

  SvnUpdateEditor(@NotNull SvnCheckoutHandler handler, @NotNull Repository repository) {
    this.handler = handler;
    this.repository = repository;
  }

  public void targetRevision(long revision) {
  }

  public void openRoot(long revision) {
  }

  public void deleteEntry(String path, long revision) {
    handler.removePath(path, true, false);
  }

  public void absentDir(String path) {
  }

  public void absentFile(String path) {
  }

  public void addDir(String path, String copyFromPath, long copyFromRevision) {
    handler.openPath(path);
  }

  public void openDir(String path, long revision) {
  }

  public void changeDirProperty(String name, SVNPropertyValue value) {
    handler.setDirectoryProperty(name, value);
  }

  public void closeDir() {
    handler.finishDirectory();
  }

  public void addFile(String path, String copyFromPath, long copyFromRevision) {
    handler.createFile(path, false, true);
  }

  public void openFile(String path, long revision) {
    handler.createFile(path, true, false);
  }

  public void changeFileProperty(String path, String propertyName, SVNPropertyValue propertyValue) {
    handler.setFileProperty(propertyName, propertyValue);
  }

  public void closeFile(String path, String textChecksum) {
    // A file that got no text delta still has content written: an empty write when the handler
    // holds no delta yet, as for a newly added empty file.
    if (handler.getDelta() == null) {
      handler.writeDeltaBytes(new byte[0], 0, 0);
    }
    handler.finishDirectory();
  }

  public SVNCommitInfo closeEdit() {
    handler.endSession();
    // Returns no commit info, since this editor only receives an update.
    return null;
  }

  public void abortEdit() {
    handler.closeSession();
  }

  public void applyTextDelta(String path, String baseChecksum) {
    final DeltaData base = handler.getDelta();
    try {
      // The base is the blob the handler currently holds for the file, read from the Git object
      // database; a new file starts from empty bytes.
      final byte[] bytes = base != null ? repository.open(base.getObjectId()).getBytes() : new byte[0];
      content.reset();
      deltaProcessor.applyTextDelta(new ByteArrayInputStream(bytes), content, false);
    }
    catch (IOException ex) {
      throw UnexpectedIoException.wrap(ex);
    }
  }

  public OutputStream textDeltaChunk(String path, SVNDiffWindow diffWindow) throws SVNException {
    return deltaProcessor.textDeltaChunk(diffWindow);
  }

  public void textDeltaEnd(String path) {
    deltaProcessor.textDeltaEnd();
    // Hands the fully rebuilt content to the handler, not the delta itself.
    handler.writeDeltaBytes(content.toByteArray(), 0, content.size());
  }
}
