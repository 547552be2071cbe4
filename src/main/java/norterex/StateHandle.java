package norterex;

/// Handle for a state within a repository
public final class StateHandle extends RevisionRef {
  public StateHandle(LocalRepository repository, FilePath path) {
    super(repository, path);
  }
}
