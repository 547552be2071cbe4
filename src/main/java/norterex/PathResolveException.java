/*
 * A checked exception that carries only a message text.
 */
package norterex;

public class PathResolveException extends Exception {
  public PathResolveException(String message) {
    super(message);
  }
}
