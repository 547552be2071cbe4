package norterex;

/** Options of the log's ref graph. */
public interface RefOptionsProvider {

	boolean isIncludeTracked();

	/**
	 * Both flags are read as they are asked; nothing is cached here.
	 */
	boolean isEnabled();
}
