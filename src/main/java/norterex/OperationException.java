/*
 * An unchecked operation failure, created with or without a message.
 */
package norterex;

public class OperationException extends RuntimeException {
	public OperationException() {
	}

	public OperationException(String message) {
		super(message);
	}
}
