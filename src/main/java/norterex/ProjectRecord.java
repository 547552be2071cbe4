package norterex;

import org.jetbrains.annotations.NotNull;

/** A project as a row of the project manager's tree. */
public final class ProjectRecord {
  @NotNull
  private final ProjectNode projectNode;

  public ProjectRecord(@NotNull ProjectNode projectNode) {
    this.projectNode = projectNode;
  }

  @NotNull
  public String getName() {
    return projectNode.getName();
  }

  @NotNull
  public ProjectNode getProjectNode() {
    return projectNode;
  }
}
