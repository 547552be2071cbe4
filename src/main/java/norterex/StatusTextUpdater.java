/*
 * Rewrites the commit list's status label as the commits title followed, in parentheses, by either
 * a localized loading word with the running counter or the number of rows shown. It does nothing
 * once the list is disposed.
 */
package norterex;

final class StatusTextUpdater implements Runnable {

  final CommitListBase                 owner;
  final GraphContext counting;
  final StatusLabel label;

  StatusTextUpdater(final CommitListBase list, final GraphContext counting, final StatusLabel label) {
    owner = list;
    this.counting = counting;
    this.label = label;
  }

  @Override
  public void run() {
    if (owner.isDisposed()) {
      return;
    }

    final boolean isLoading;

    // Same lock as setLoading, so the flag read here matches the last completed change.
    synchronized (owner) {
      isLoading = owner.loading;
    }

    StringBuilder text = new StringBuilder();

    text.append(LogStrings.getCommitsTitle());
    text.append(" (");

    if (isLoading) {
      text.append(Strings2.localize("Loading"));
      text.append(" ");
      text.append(counting.getCounter().getCount());
    }
    else {
      // Example: 42 rows in the view give the title followed by (42).
      text.append(owner.getAllCommits().size());
    }
    text.append(")");

    label.setText(text.toString());
  }
}
