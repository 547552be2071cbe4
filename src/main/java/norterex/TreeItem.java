package norterex;

import org.jetbrains.annotations.NotNull;

/** An item of the repository tree, shown by the path it stands for. */
public interface TreeItem {
  @NotNull
  String getPath();
}
