package norterex;

/** What an action of a window works on: the window's context or its current selection. */
public interface ActionTarget {
}
