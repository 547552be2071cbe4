/*
 * Unchecked wrapper that carries a cause through code declaring no checked exceptions.
 */
package norterex;

public class UnexpectedTransportException extends RuntimeException {
	public UnexpectedTransportException(Throwable cause) {
		super(cause);
	}
}
