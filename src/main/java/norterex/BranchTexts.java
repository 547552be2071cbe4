/*
 * Supplies translated labels, descriptions and command names for the branch and tag actions:
 * adding a branch or tag, renaming, closing, deleting, and setting or resetting the tracked
 * branch. Each getter passes its fixed English text to Strings2.translate on every call instead of
 * caching the result.
 */
package norterex;

final class BranchTexts {
    private BranchTexts() {
    }

    static String getAddLabel() {
        return Strings2.translate("Add Branch...");
    }

    static String getAddDescription() {
        return Strings2.translate("Add a new branch at the selected commit.");
    }

    /**
     * The short command name, kept apart from the menu label that ends in an ellipsis.
     */
    static String getAddCommandName() {
        return Strings2.translate("Branch");
    }

    static String getAddTagLabel() {
        return Strings2.translate("Add Tag...");
    }

    static String getAddTagDescription() {
        return Strings2.translate("Add a new tag at the selected commit.");
    }

    /**
     * The tag counterpart of the branch command name.
     */
    static String getAddTagCommandName() {
        return Strings2.translate("Tag");
    }

    static String getRenameLabel() {
        return Strings2.translate("Rename...");
    }

    static String getRenameDescription() {
        return Strings2.translate("Rename the selected branch.");
    }

    static String getCloseLabel() {
        return Strings2.translate("Close Branch...");
    }

    static String getCloseDescription() {
        return Strings2.translate("Close the selected branch.");
    }

    static String getDeleteLabel() {
        return Strings2.translate("Delete...");
    }

    static String getDeleteDescription() {
        return Strings2.translate("Delete the selected branch or tag.");
    }

    static String getSetTrackingLabel() {
        return Strings2.translate("Set Tracked Branch...");
    }

    static String getSetTrackingDescription() {
        return Strings2.translate("Set the remote branch the selected local branch tracks.");
    }

    static String getResetTrackingLabel() {
        return Strings2.translate("Reset Tracked Branch");
    }

    static String getResetTrackingDescription() {
        return Strings2.translate("Stop the selected local branch from tracking a remote branch.");
    }
}
