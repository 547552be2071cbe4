/*
 * Task that, when executed, passes the repository plus the remote name, URL and verify flag read
 * from its FetchRequest to RemoteFetcher.fetchRemote.
 */
package norterex;

class FetchAfterTask extends AbstractTask {
  final RepositoryInfo branch;
  final FetchRequest result;
  final RemoteFetcher fetcher;

  FetchAfterTask(RemoteFetcher fetcher, RepositoryInfo branch, FetchRequest result) {
    this.fetcher = fetcher;
    this.branch = branch;
    this.result = result;
  }

  @Override
  protected void execute() {
    this.fetcher.fetchRemote(this.branch, this.result.getRemoteName(), this.result.getRemoteUrl(), this.result.isVerify());
  }
}
