package norterex;

import org.jetbrains.annotations.NotNull;

/** A text component that follows the text component preferences: updated with the new settings, then redrawn. */
public interface TextComponentListener {
  void update(@NotNull DiffViewOptions settings);

  void refresh();
}
