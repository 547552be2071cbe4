/*
 * Holds a list of selected items for a dialog, gives it back unchanged, and rejects confirmation
 * unless the list holds exactly one item.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Checks the revisions selected in a revision selection dialog.
public final class SelectionValidator {

  @NotNull
  private final List<?> selection;

  SelectionValidator(@NotNull List<?> selection) {
    this.selection = selection;
  }

  @NotNull
  public List<?> getSelection() {
    return selection;
  }

  public void requireExactlyOne(@NotNull String message) throws ValidationException {
    // Both empty and multi-item lists fail. A list of two items has size 2 and throws.
    if (selection.size() != 1) {
      throw new ValidationException(message);
    }
  }
}
