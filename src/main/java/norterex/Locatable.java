package norterex;

import org.jetbrains.annotations.NotNull;

/** Something reachable at a URL. */
public interface Locatable {
  @NotNull
  Url getUrl();
}
