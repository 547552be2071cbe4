package norterex;

/**
 * Single-method listener that is told something it watches has changed.
 */
public interface Listener2 {

	void notifyChanged();
}
