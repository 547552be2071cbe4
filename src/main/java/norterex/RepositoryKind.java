package norterex;

/** Whether a repository of a project could be read and so supports the repository commands. */
public enum RepositoryKind {
  /**
   * Only these two states exist; there is nothing in between.
   */
  SUPPORTED,
  /**
   * The repository commands are not offered for a repository in this state.
   */
  UNSUPPORTED
}
