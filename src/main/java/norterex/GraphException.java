/*
 * An unchecked exception for the log graph, and the constructor without arguments gives it the
 * message "unexpected state".
 */
package norterex;

public class GraphException extends RuntimeException {

    public GraphException() {
        super("unexpected state");
    }

    public GraphException(String message) {
        super(message);
    }

    public GraphException(Throwable cause) {
        super(cause);
    }

    public GraphException(String message, Throwable cause) {
        super(message, cause);
    }
}
