/*
 * Declares no members, so implementing it adds only a type that code can test for.
 */
package norterex;

public interface CommitConfiguration {
}
