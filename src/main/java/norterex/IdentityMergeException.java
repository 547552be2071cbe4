/*
 * Checked exception that passes only a message to Exception.
 */
package norterex;

public class IdentityMergeException extends Exception {
	public IdentityMergeException(String message) {
		super(message);
	}
}
