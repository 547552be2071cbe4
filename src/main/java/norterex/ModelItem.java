package norterex;

/** An item of a window's model that its actions are enabled for and run on. */
public interface ModelItem {
}
