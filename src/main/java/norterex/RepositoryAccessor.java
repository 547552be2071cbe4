/*
 * Access to repositories: obtain a repository handle or open a view for a location, with an owner
 * window for any interaction.
 */
package norterex;

public interface RepositoryAccessor {
    RepositoryHandle getRepository(final boolean p0, final OwnerWindow p1);

    RepositoryView open(final Location p0, final int p1, final OwnerWindow p2);
}
