package norterex;

import org.jetbrains.annotations.NotNull;

/** The items a table component shows, kept in an item list: the table follows every change of the list. */
public class TableModel {
  @NotNull
  private final TableComponent component;
  @NotNull
  private ItemList items = new ItemList();

  /**
   * The input and the refresh listener are set together, here and in setItems, so the table shows
   * the current list.
   */
  public TableModel(@NotNull TableComponent component) {
    this.component = component;
    component.setInput(items);
    items.addChangeListener(component::refresh);
  }

  @NotNull
  public TableComponent getComponent() {
    return component;
  }

  @NotNull
  public ItemList getItems() {
    return items;
  }

  public void setItems(@NotNull ItemList items) {
    this.items = items;
    component.setInput(items);
    items.addChangeListener(component::refresh);
  }
}
