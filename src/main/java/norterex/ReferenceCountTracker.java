package norterex;

import org.jetbrains.annotations.NotNull;

/** Counts the running activities of a kind (by label) and shows the message of the activity in front. */
public interface ReferenceCountTracker {
  /** One more (increment) or one fewer activity of the label runs. */
  void changeCount(boolean increment, @NotNull Object label);

  void setPrimary(@NotNull String message, @NotNull Object label);
}
