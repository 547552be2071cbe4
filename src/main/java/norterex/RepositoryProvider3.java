/*
 * Supplies a repository, the changed path in it, and the content blobs used to compare it.
 */
package norterex;

public interface RepositoryProvider3 {
	Location getRepository();
	FilePath getChanges();
    ContentBlob[] loadDiffs(CommandFactory2 factory, CancellationChecker checker);
}
