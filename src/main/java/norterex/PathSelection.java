package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The paths selected in a view of changed files. */
public interface PathSelection {
  @NotNull
  List getSelectedPaths();
}
