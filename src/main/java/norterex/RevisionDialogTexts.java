package norterex;

import org.jetbrains.annotations.NotNull;

// Texts of the update dialog's revision selection.
final class RevisionDialogTexts {

  private RevisionDialogTexts() {
  }

  @NotNull
  static String getTitle() {
    return "Update";
  }

  @NotNull
  static String getDescription() {
    return "Select the branch or tag to update the working copy to.";
  }
}
