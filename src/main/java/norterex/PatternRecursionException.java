/*
 * An UnexpectedIoException that carries only a message.
 */
package norterex;

public class PatternRecursionException extends UnexpectedIoException {
  public PatternRecursionException(String message) {
    super(message);
  }
}
