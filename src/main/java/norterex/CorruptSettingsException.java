/*
 * Checked exception with a message and, optionally, the exception that caused it.
 */
package norterex;

public class CorruptSettingsException extends Exception {
	public CorruptSettingsException(String message) {
		super(message);
	}

	public CorruptSettingsException(String message, Throwable cause) {
		super(message, cause);
	}
}
