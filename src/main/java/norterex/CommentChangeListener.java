package norterex;

import org.jetbrains.annotations.NotNull;

/** Told by a viewer when the comments it shows have changed. */
public interface CommentChangeListener {
  void onCommentsChanged(@NotNull CommentChangeEvent event);
}
