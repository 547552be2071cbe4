/*
 * Fixed user-facing texts for the add-branch dialog and its overwrite confirmation.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class AddBranchStrings {
    public static String getDialogTitle(@Nullable final ObjectId2 objectId2) {
        // A null commit id means the branch starts at HEAD, which is why the title differs.
        return (objectId2 != null) ? "Add branch to selected commit" : "Add branch to current HEAD commit";
    }

    public static String getBranchNameHint() {
        return "Enter the name of the local branch to create.";
    }

    public static String getBranchLabel() {
        return "Branch";
    }

    public static String getAddBranchTitle() {
        return "Add Branch";
    }

    public static String getAddBranchAndSwitchTitle() {
        return "Add Branch & Switch";
    }

    public static String getBranchNameRequiredMessage() {
        return "Enter the name of the local branch.";
    }

    public static String getBranchExistsMessage(final String s) {
        // For example, "feature" gives "The branch 'feature' already exists. Do you want to
        // overwrite it?".
        return "The branch '" + s + "' already exists. Do you want to overwrite it?";
    }

    public static String getOverwriteHint() {
        // The hint embeds the shared cancel label so it matches the cancel button's text.
        return "Click '" + Strings2.cancelLabel() + "' to choose a different branch name.";
    }

    public static String getOverwriteLabel() {
        return "Overwrite";
    }
}
