package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/** The line indexes of a view that carry comments, in ascending order. */
public final class CommentList {
  @NotNull
  private final int[] indexes;

  public CommentList(@NotNull int[] indexes) {
    this.indexes = indexes.clone();
    Arrays.sort(this.indexes);
  }

  public boolean hasComments() {
    return indexes.length > 0;
  }

  public int indexOf(int current, int direction) {
    if (direction > 0) {
      for (final int index : indexes) {
        if (index > current) {
          return index;
        }
      }
    }
    else {
      for (int i = indexes.length - 1; i >= 0; i--) {
        if (indexes[i] < current) {
          return indexes[i];
        }
      }
    }
    return -1;
  }
}
