package norterex;

/** Options for a menu or dialog an operation shows. */
public interface MenuFlags {
}
