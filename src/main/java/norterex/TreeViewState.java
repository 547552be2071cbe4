/*
 * Immutable holder, set once in the constructor, of three files and three texts in committed,
 * working tree, index order, read back through getters. All six are non-null by annotation and are
 * not checked, so callers must pass each text in the same position as its file; only that order
 * ties a text to its file.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** The three versions of a file the index editor shows: committed, working tree and index, each with its file. */
public final class TreeViewState {
  @NotNull
  private final File fromFile;
  @NotNull
  private final File toFile;
  @NotNull
  private final File indexFile;
  @NotNull
  private final String fromText;
  @NotNull
  private final String toText;
  @NotNull
  private final String indexText;

  /**
   * Files come first, then the texts, each in the order from, to, index.
   */
  public TreeViewState(@NotNull File fromFile, @NotNull File toFile, @NotNull File indexFile, @NotNull String fromText, @NotNull String toText,
                       @NotNull String indexText) {
    this.fromFile = fromFile;
    this.toFile = toFile;
    this.indexFile = indexFile;
    this.fromText = fromText;
    this.toText = toText;
    this.indexText = indexText;
  }

  @NotNull
  public File getFromFile() {
    return fromFile;
  }

  @NotNull
  public File getToFile() {
    return toFile;
  }

  @NotNull
  public File getIndexFile() {
    return indexFile;
  }

  @NotNull
  public String getFromText() {
    return fromText;
  }

  @NotNull
  public String getToText() {
    return toText;
  }

  @NotNull
  public String getIndexText() {
    return indexText;
  }
}
