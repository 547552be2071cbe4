package norterex;

import org.jetbrains.annotations.NotNull;

// An action that keeps a few indexes (such as the last selected tab of the dialog it opens) from one run to the next.
abstract class IndexedAction extends ContentComponent {

  @NotNull
  private final int[] indexes;

  protected IndexedAction(int count) {
    this.indexes = new int[count];
  }

  protected abstract void run(@NotNull int[] indexes);

  @Override
  protected void execute() {
    run(indexes);
  }
}
