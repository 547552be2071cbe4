package norterex;

import org.jetbrains.annotations.NotNull;

/** The lines of a view that carry comments, as its decorator holds them. */
public final class CommentList {
  @NotNull
  private final Decorator decorator;

  public CommentList(@NotNull Decorator decorator) {
    this.decorator = decorator;
  }

  public boolean hasComments() {
    return decorator.hasLines();
  }

  public int indexOf(int current, int direction) {
    return decorator.findNearestLine(current, direction);
  }
}
