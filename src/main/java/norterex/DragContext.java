package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// The items of the drag in progress within the program.
final class DragContext {

  @Nullable
  private static List<?> items;

  private DragContext() {
  }

  @Nullable
  static Object get() {
    return items;
  }

  static void set(@Nullable List<?> draggedItems) {
    items = draggedItems;
  }

  static void clear() {
    items = null;
  }
}
