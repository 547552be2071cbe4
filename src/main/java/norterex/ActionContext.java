package norterex;

import org.jetbrains.annotations.NotNull;

/** What the actions of a window apply to, such as its current selection; actions register with it to follow its changes. */
public interface ActionContext {
  void register(@NotNull ContentComponent action);
}
