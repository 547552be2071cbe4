/*
 * Declares no methods, so implementing it adds only a type.
 */
package norterex;

public interface Tree2 {
}
