package norterex;

import org.jetbrains.annotations.NotNull;

/** How the compare editors treat and show text: line endings and what the diff ignores. */
public interface EditorConfig {
  @NotNull
  DiffOptions getTextSettings();

  @NotNull
  DiffViewOptions getDisplaySettings();
}
