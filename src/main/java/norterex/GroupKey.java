package norterex;

import org.jetbrains.annotations.NotNull;

/** The key refs of the log are grouped by (a category of branches, a stash), identified by its url. */
public interface GroupKey {
  @NotNull
  String getUrl();
}
