package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A commit picked in the log (a row of its commit list), as cherry-pick reads it: its id and the ids of its parents. */
public interface SelectedCommit {
  ObjectId2 getId();

  @NotNull
  List<ObjectId2> getParentIds();
}
