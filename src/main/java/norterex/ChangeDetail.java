package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a refresh found in one directory of a working tree: the directory, its files and its sub-directories (null for both when it is gone). */
public final class ChangeDetail {
  @NotNull
  private final DirectoryChangeItem item;
  @Nullable
  private final Collection addedItems;
  @Nullable
  private final Collection removedItems;

  public ChangeDetail(@NotNull DirectoryChangeItem item, @Nullable Collection addedItems, @Nullable Collection removedItems) {
    this.item = item;
    this.addedItems = addedItems;
    this.removedItems = removedItems;
  }

  @NotNull
  public DirectoryChangeItem getItem() {
    return item;
  }

  @Nullable
  public Collection getAddedItems() {
    return addedItems;
  }

  @Nullable
  public Collection getRemovedItems() {
    return removedItems;
  }
}
