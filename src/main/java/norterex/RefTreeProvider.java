package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Supplies the refs of a repository that a ref tree shows. */
public interface RefTreeProvider {
  @NotNull
  List<CommitRefs> getRefs(@NotNull FileLocation repository) throws AppException;

  /** The stashes of the repository that the tree shows, newest first. */
  @NotNull
  default List<StashItem> getStashes(@NotNull FileLocation repository) throws AppException {
    return Collections.emptyList();
  }
}
