/*
 * Declares an interface with no methods; it only names a type.
 */
package norterex;

public interface TaskScheduler {
}
