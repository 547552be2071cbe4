/*
 * Gathers the names of a repository's configured remotes and of the repositories its remote
 * branches point to, then runs a fetch request whose completion goes to a follow-up task.
 * fetchRemote stores a chosen remote name and URL on this instance and schedules a task that adds
 * the remote, so a later fetch passes them on.
 */
package norterex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class RemoteFetcher {
  private final FilterContext repository;
  private final HostingProviders settings;
  private final ClientFactory clientFactory;
  /**
   * Both fields stay null until fetchRemote sets them.
   */
  String remoteName;
  String remoteUrl;

  public RemoteFetcher(FilterContext repository, HostingProviders settings, ClientFactory clientFactory) {
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (settings == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (clientFactory == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      this.repository = repository;
      this.settings = settings;
      this.clientFactory = clientFactory;
    }
  }

  public void fetch(RepositoryInfo repo) {
    if (repo == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // A set, so a remote named by several branches counts once.
      Set names = new HashSet();
      Iterator iterator = repo.getRemoteConfig().getRemotes().iterator();

      while (iterator.hasNext()) {
        RemoteConfig remote = (RemoteConfig) iterator.next();
        names.add(remote.getName());
      }

      iterator = repo.getRemoteConfig().getRemoteBranches().iterator();

      while (iterator.hasNext()) {
        UnbornRef ref = (UnbornRef) iterator.next();
        names.add(ref.getRepository());
      }

      String name = this.remoteName;
      // Falls back to "origin" only when no name was chosen and no remotes exist; with one remote
      // and no chosen name, name stays null.
      if (name == null && names.isEmpty()) {
        name = "origin";
      }

      FetchRequest fetch = new FetchRequest(name, this.remoteUrl, names, repo.getFile(), this.repository.getContext(), this.settings, clientFactory);
      fetch.run(new FetchAfterTask(this, repo, fetch));
    }
  }

  final void fetchRemote(RepositoryInfo repo, String remoteName, String remoteUrl, boolean verify) {
    this.remoteName = remoteName;
    this.remoteUrl = remoteUrl;
    // The fields are set before parsing, so they change even if parsing throws.
    Url url = Url.parse(this.remoteUrl);
    this.repository.getHistoryModel().schedule(new SetRemoteTask(this, repo, verify, url), new TaskInfo(RemoteTexts.addingRemote()));
  }
}
