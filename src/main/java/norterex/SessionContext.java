package norterex;

/** What a pull hands on to the merge or rebase it runs after fetching, for the window it was started from. */
public interface SessionContext {
}
