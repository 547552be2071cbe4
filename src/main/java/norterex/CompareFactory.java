/*
 * Declares an interface with no methods, so implementing it adds nothing.
 */
package norterex;

public interface CompareFactory {
}
