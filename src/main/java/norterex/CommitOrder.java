package norterex;

import java.util.Comparator;

/** The order the log starts from its root commits in: by commit id, so that runs over the same roots are alike. */
final class CommitOrder {
  static final Comparator<Commit> DEFAULT = Comparator.comparing(Commit::getName);

  private CommitOrder() {
  }
}
