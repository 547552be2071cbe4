package norterex;

/** How a tree shows its cells: compact cells use the small icons. */
public interface DisplayOptions {
	boolean isCompact();
}
