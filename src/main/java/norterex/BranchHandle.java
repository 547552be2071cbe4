package norterex;

/** A branch of the log's branch list. */
public interface BranchHandle extends BranchRef {
}
