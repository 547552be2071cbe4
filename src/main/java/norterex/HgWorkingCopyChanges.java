/*
 * Loads a working-copy file's two versions for a diff. The first is its content at the session's
 * head changeset, read through a file-content command. The second is its bytes on disk.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/** The changes of a Mercurial working copy file: its state in the working copy's parent against the working copy. */
final class HgWorkingCopyChanges implements RepositoryProvider3 {
  private final RepositoryFile file;

  HgWorkingCopyChanges(@NotNull RepositoryFile file) {
    this.file = file;
  }

  @Override
  public Location getRepository() {
    return file.getLocation();
  }

  @Override
  public FilePath getChanges() {
    return file.getPath();
  }

  @Override
  public ContentBlob[] loadDiffs(CommandFactory2 factory, CancellationChecker checker) {
    final ObjectId2 head = factory.getSession().getHead();
    ContentBlob parent = null;
    // Without a head changeset, the parent side stays null.
    if (head != null) {
      final TypedObjectId at = new TypedObjectId(head, RevisionType.CHANGESET);
      final FileContentCommand content = factory.createFileContentCommand();
      // A file unknown at the head, such as a newly added one, also leaves the parent side null.
      if (content.isKnown(file.getPath(), at)) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        content.writeContent(at, file.getPath(), output, checker);
        parent = new ContentBlob(output.toByteArray());
      }
    }
    final File local = file.getFile();
    try {
      // The array is always ordered as parent, then local. The local side is null when no regular
      // file exists, for example after a deletion.
      return new ContentBlob[] {parent, local.isFile() ? new ContentBlob(Files.readAllBytes(local.toPath())) : null};
    } catch (IOException e) {
      // A failed disk read becomes an unchecked exception naming the file.
      throw new UnexpectedIoException("Could not read " + local + ": " + e.getMessage(), e);
    }
  }
}
