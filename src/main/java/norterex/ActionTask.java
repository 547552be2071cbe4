/*
 * Base class whose execute does nothing unless a subclass overrides it.
 */
package norterex;

public abstract class ActionTask {
	public void execute() {
	}
}
