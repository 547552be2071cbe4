package norterex;

/** An item a viewer shows, such as a file diff or a commit. */
public interface ViewItem {
}
