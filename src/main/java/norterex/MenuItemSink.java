package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes the menu items that are built for the refs and comments of a commit row. */
public interface MenuItemSink {
  void add(@NotNull ContentComponent menuItem);
}
