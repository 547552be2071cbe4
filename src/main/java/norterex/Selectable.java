package norterex;

/** What an action handler is enabled for and runs on. */
public interface Selectable {
}
