package norterex;

/** The state of a repository selection at the time an operation checks whether it still applies to it. */
public interface RepositorySnapshot {
}
