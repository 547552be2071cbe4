/*
 * Declares access to the commit configuration.
 */
package norterex;

public interface CommitPreferencesProvider {

    CommitConfiguration getCommitConfiguration();
}
