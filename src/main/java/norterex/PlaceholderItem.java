package norterex;

import org.jetbrains.annotations.NotNull;

// A row of the repositories tree standing for content that is still being loaded.
final class PlaceholderItem implements TreeItem {

  @NotNull
  private final String text;

  PlaceholderItem(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  public String getPath() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
