/*
 * Holds an item list and an incomplete flag, both fixed at construction; getItems returns the list
 * as given, not a copy.
 */
package norterex;

import java.util.List;

public final class PagedResult {
  private final List items;
  private final boolean incomplete;

  public PagedResult(List items, boolean incomplete) {
    this.items = items;
    this.incomplete = incomplete;
  }

  public List getItems() {
    return items;
  }

  public boolean isIncomplete() {
    return incomplete;
  }
}
