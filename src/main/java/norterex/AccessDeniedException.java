/*
 * Signals that access to a stored password was denied, with a fixed message.
 */
package norterex;

public class AccessDeniedException extends Exception {
	public AccessDeniedException() {
		super("Access to the stored password has been denied.");
	}
}
