package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

// Orders items by the names a subclass gives them, in the program's name order.
abstract class ByNameComparator implements Comparator {

  @NotNull
  protected abstract String getName(Object o);

  @Override
  public int compare(Object o1, Object o2) {
    return Objects.NAME_ORDER.compare(getName(o1), getName(o2));
  }
}
