package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings of the hosting provider dialogs that are kept between uses, such as how the last pull request was merged. */
public interface RemoteSettings {
  @NotNull
  MergeMode2 getMergeMode();

  void setMergeMode(@NotNull MergeMode2 mode);
}
