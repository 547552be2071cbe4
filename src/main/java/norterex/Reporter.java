/*
 * An empty interface that declares no methods for implementers.
 */
package norterex;

public interface Reporter {
}
