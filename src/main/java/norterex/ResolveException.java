/*
 * Checked exception that carries only a message and no cause.
 */
package norterex;

public class ResolveException extends Exception {
	public ResolveException(String message) {
		super(message);
	}
}
