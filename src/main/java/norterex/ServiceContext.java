/*
 * An empty interface that declares no methods of its own.
 */
package norterex;

public interface ServiceContext {
}
