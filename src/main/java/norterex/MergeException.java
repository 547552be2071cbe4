/*
 * A subtype of UnexpectedIoException that hands its message straight to the superclass.
 */
package norterex;

public class MergeException extends UnexpectedIoException {
  public MergeException(String message) {
    super(message);
  }
}
