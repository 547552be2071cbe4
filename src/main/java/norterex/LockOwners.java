/*
 * Returns a repository's lock owner, or null when its pool does not support locking.
 */
package norterex;

public class LockOwners {
    public static String lockOwnerOf(Repository3 handle) {
        RepositoryProvider pool = handle.getPool();
        return !(pool instanceof LockingPool)?null:((LockingPool)pool).getLockOwner(handle);
    }
}
