package norterex;

import org.jetbrains.annotations.NotNull;

/** A label that groups projects in the project manager's tree. */
public final class LabelRecord {
  @NotNull
  private final String text;

  public LabelRecord(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  public String getText() {
    return text;
  }
}
