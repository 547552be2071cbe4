/*
 * View of a file selection: a root entry, the items, the selected entries and flags; hasFiles is
 * true whenever getItems is non-empty.
 */
package norterex;

import java.util.Collection;

public interface FileSelection {
  public TimedLogEntry getRoot();

  public Collection getItems();

  public boolean hasSelection();

  public boolean isMultiple();

  public Collection getSelected();

  public default boolean hasFiles() {
    return !getItems().isEmpty();
  }
}
