package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of the text components of the compare and merge views. */
public interface ConfigStore2 {
  @NotNull
  ClientFactory getSettings();
}
