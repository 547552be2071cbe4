/*
 * Stores the id of each change set it receives in the shared ResultHolder, then returns false to
 * ask the caller to stop.
 */
package norterex;

class CollectingVisitor implements Predicate {
  final ResultHolder result;
  final HistoryOperation outer;

  CollectingVisitor(HistoryOperation outer, ResultHolder result) {
    this.outer = outer;
    this.result = result;
  }

  public boolean test(ChangeSet commit) {
    result.set(commit.getId());
    return false;
  }
}
