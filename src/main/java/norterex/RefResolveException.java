/*
 * Checked exception that carries only a message; RefStore.load declares it.
 */
package norterex;

public class RefResolveException extends Exception {
  public RefResolveException(String message) {
    super(message);
  }
}
