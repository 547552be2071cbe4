package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Gives the repository roots that a project holds. */
public interface FileSource {

  @NotNull
  List<RefreshRoot> getFiles();
}
