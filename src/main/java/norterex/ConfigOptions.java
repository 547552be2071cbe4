package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The options of a Subversion remote that shape the trees fetched from it: the paths it leaves out (git-svn's ignore-paths). */
public final class ConfigOptions {
  @Nullable
  private final Pattern ignorePaths;

  public ConfigOptions(@Nullable Pattern ignorePaths) {
    this.ignorePaths = ignorePaths;
  }

  public boolean isIgnored(@NotNull String path) {
    return ignorePaths != null && ignorePaths.matcher(path).find();
  }
}
