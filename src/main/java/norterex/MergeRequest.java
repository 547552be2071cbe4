package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A merge the user asked for: the branches whose commits are to be merged into the current branch. */
public interface MergeRequest {
  @NotNull
  List<RefName2> getBranches();
}
