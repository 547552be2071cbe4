/*
 * Runs a commit list's filter listeners whenever its view reports a change; setup registers it.
 */
package norterex;

class ViewListener implements ViewChangeListener {

  final CommitListBase arg;

  ViewListener(final CommitListBase arg0) {
    this.arg = arg0;
  }

  @Override
  public void onViewChanged() {
    arg.notifyFilterListeners();
  }
}
