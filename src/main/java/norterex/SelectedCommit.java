package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A commit picked in the log, as cherry-pick reads it: its id and the ids of its parents. */
public interface SelectedCommit {
  @NotNull
  String getId();

  @NotNull
  List<String> getParentIds();
}
