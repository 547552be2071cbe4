package norterex;

import org.jetbrains.annotations.NotNull;

/** The Git-Flow operations on a repository that start new branches from the configured base branches. */
public class BranchCreator extends GitFlowOperation {
  public BranchCreator(@NotNull GitFlowConfig config, @NotNull RepositoryView repository, @NotNull OutputHandler monitor) {
    super(config, repository, monitor);
  }
}
