package norterex;

/** Keeps the branch list of a window. */
public interface BranchManager {
}
