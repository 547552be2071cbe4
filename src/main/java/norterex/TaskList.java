package norterex;

/** The tasks a git-flow job passes to its command. */
public interface TaskList {
}
