/*
 * Single-method contract for opening a repository entry, reporting through a consumer and a
 * callback.
 */
package norterex;

public interface RepositoryOpener {
  void open(RepositoryEntry2 repo, RepositoryState result, boolean isBare, boolean isRecreated, VcsType vcs, ModelConsumer consumer, Callback callback);
}
