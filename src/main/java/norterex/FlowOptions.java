package norterex;

/** The options a git-flow start or finish job passes to its command. */
public interface FlowOptions {
}
