/*
 * Runs a commit list's filter listeners; setLoading posts it to the UI thread.
 */
package norterex;

class LoadingRefresh implements Runnable {

  final CommitListBase arg;

  LoadingRefresh(final CommitListBase arg0) {
    this.arg = arg0;
  }

  @Override
  public void run() {
    arg.notifyFilterListeners();
  }
}
