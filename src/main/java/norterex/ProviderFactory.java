/*
 * Maps a repository location to the provider whose source MergeAction hands to MergeDialog.
 */
package norterex;

public interface ProviderFactory {
	RevisionSourceProvider create(Location repositoryEntry);
}
