/*
 * Two fixed English strings for the update dialog, its message and its button label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Texts of the update dialog.
final class UpdateDialogTexts {

  private UpdateDialogTexts() {
  }

  @NotNull
  static String getMessage() {
    return "Update the working copy to the selected revision.";
  }

  @NotNull
  static String getButtonText() {
    return "Update";
  }
}
