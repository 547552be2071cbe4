/*
 * Immutable bundle of one load result: a source object, primary, secondary and extra item lists,
 * an attribute map, sort modes for the two main lists, and an optional title and description. The
 * primary and secondary lists come back as read-only views or null, while the extras and
 * attributes come back as stored.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResultSnapshot {
  /**
   * DetailsPanelController binds the line decorator to this object when refreshing.
   */
  @Nullable
  private final Object source;
  @Nullable
  private final List primaryItems;
  @Nullable
  private final List secondaryItems;
  @Nullable
  private final List extraItems;
  @Nullable
  private final Map attributes;
  @NotNull
  private final SortMode primarySort;
  @NotNull
  private final SortMode secondarySort;
  @Nullable
  private final String title;
  @Nullable
  private final String description;

  public ResultSnapshot(@Nullable Object source, @Nullable List primaryItems, @Nullable List secondaryItems,
      @Nullable List extraItems, @Nullable Map attributes, @NotNull SortMode primarySort,
      @NotNull SortMode secondarySort, @Nullable String title, @Nullable String description) {
    this.source = source;
    this.primaryItems = primaryItems;
    this.secondaryItems = secondaryItems;
    this.extraItems = extraItems;
    this.attributes = attributes;
    this.primarySort = primarySort;
    this.secondarySort = secondarySort;
    this.title = title;
    this.description = description;
  }

  @Nullable
  public Object getSource() {
    return source;
  }

  @Nullable
  public List getPrimaryItems() {
    if (primaryItems == null) {
      return null;
    }

    // A view over the stored list: callers cannot change the list through it, but later changes to
    // the list passed in show through.
    return Collections.unmodifiableList(primaryItems);
  }

  @Nullable
  public List getSecondaryItems() {
    if (secondaryItems == null) {
      return null;
    }

    return Collections.unmodifiableList(secondaryItems);
  }

  @Nullable
  public List getExtraItems() {
    return extraItems;
  }

  @Nullable
  public Map getAttributes() {
    return attributes;
  }

  public SortMode getPrimarySort() {
    return primarySort;
  }

  public SortMode getSecondarySort() {
    return secondarySort;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  @Nullable
  public String getDescription() {
    return description;
  }
}
