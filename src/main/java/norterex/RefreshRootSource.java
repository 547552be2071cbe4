package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Gives the repositories that a refresh looks at. */
public interface RefreshRootSource {

  @NotNull
  List<RefreshRoot> getRepositories();
}
