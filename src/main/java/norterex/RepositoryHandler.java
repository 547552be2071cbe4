/*
 * Gives the repository-bound use of CommandFactory its own name without adding members.
 */
package norterex;

public interface RepositoryHandler<T> extends CommandFactory<T> {
}
