/*
 * Declares no members; RepositoryHandle implements it as a marker type.
 */
package norterex;

public interface RepositoryLocator {
}
