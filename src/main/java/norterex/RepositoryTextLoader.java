package norterex;

import org.jetbrains.annotations.NotNull;

/** Reads the text format of repository files from their Git attributes (encoding, line ending) for the changes preview and the index editor. */
final class RepositoryTextLoader implements ContentLoader {
  @NotNull
  @Override
  public TextFormat loadTextFormat(@NotNull RepositoryEntry2 file, boolean fromIndex) {
    return EncodedText.fromRepository(file, true, fromIndex);
  }

  @Override
  public LoadedContent load(@NotNull RepositoryEntry2 revision, boolean faultOnMissing) {
    throw new UnsupportedOperationException("Revisions of " + revision.getPath() + " are read through the diff source of the view.");
  }
}
