package norterex;

import org.jetbrains.annotations.NotNull;

/** A file path with the kind of change it has. */
final class ListEntry {
  final StatusKind item;
  final String path;

  ListEntry(@NotNull StatusKind item, @NotNull String path) {
    this.item = item;
    this.path = path;
  }

  @NotNull
  public String getPath() {
    return path;
  }

  @Override
  public String toString() {
    return item + ": " + path;
  }
}
