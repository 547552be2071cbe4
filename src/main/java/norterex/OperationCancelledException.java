/*
 * An OperationException with a fixed message for a cancelled operation.
 */
package norterex;

public class OperationCancelledException extends OperationException {
	public OperationCancelledException() {
		super("Operation cancelled.");
	}
}
