package norterex;

/** The paths a git-flow job passes to its command. */
public interface PathSet {
}
