package norterex;

import org.jetbrains.annotations.NotNull;

/** The view state a log window shares with its lists: the date format its commits and comments are shown with. */
public interface FilterState {
  @NotNull
  CommentFormatter getFilter();
}
