/*
 * Declares a single callback that applies a change to a repository entry.
 */
package norterex;

public interface ChangeOperation {
   void apply(RepositoryEntry2 entry, RefPair revisions, ModelConsumer repository, Callback fileSet);
}
