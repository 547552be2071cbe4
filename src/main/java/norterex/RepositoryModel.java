package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs of a repository that a checkout can go to: its branches, remote branches and tags. */
public interface RepositoryModel {
  @NotNull
  List<RefName2> getRefs();
}
