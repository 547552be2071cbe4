/*
 * Gives the translated labels, descriptions and task names of the stash save, apply and drop
 * actions, each built by passing the English text through Strings2.translate. StashAction takes
 * its label and description from the getStashSave methods and its task name from getCommandName.
 * StashApplyAction takes its label and description from the getStashApply and getStashDrop
 * methods. Its task names come from getApplyCommandName and getDropCommandName.
 */
package norterex;

final class StashTexts {
    private StashTexts() {
    }

    /**
     * getLabel and getStashSaveLabel return the same text, as do getDescription and
     * getStashSaveDescription.
     */
    static String getLabel() {
        return Strings2.translate("Save Stash...");
    }

    static String getDescription() {
        return Strings2.translate("Save the local changes to a new stash.");
    }

    static String getCommandName() {
        return Strings2.translate("Save Stash");
    }

    /**
     * This label ends in an ellipsis, unlike getStashApplyLabel, which the apply action shows.
     */
    static String getApplyLabel() {
        return Strings2.translate("Apply Stash...");
    }

    static String getApplyDescription() {
        return Strings2.translate("Apply a stash to the working tree.");
    }

    static String getApplyCommandName() {
        return Strings2.translate("Apply Stash");
    }

    static String getDropLabel() {
        return Strings2.translate("Drop Stash...");
    }

    static String getDropDescription() {
        return Strings2.translate("Delete a stash.");
    }

    static String getDropCommandName() {
        return Strings2.translate("Drop Stash");
    }

    static String getStashSaveLabel() {
        return Strings2.translate("Save Stash...");
    }

    static String getStashSaveDescription() {
        return Strings2.translate("Save the local changes to a new stash.");
    }

    /**
     * The icon label texts are the task names, without an ellipsis.
     */
    static String getStashSaveIconLabel() {
        return Strings2.translate("Save Stash");
    }

    static String getStashApplyLabel() {
        return Strings2.translate("Apply Stash");
    }

    static String getStashApplyDescription() {
        return Strings2.translate("Apply the selected stash to the working tree.");
    }

    static String getStashApplyIconLabel() {
        return Strings2.translate("Apply Stash");
    }

    static String getStashDropLabel() {
        return Strings2.translate("Drop Stash");
    }

    static String getStashDropDescription() {
        return Strings2.translate("Delete the selected stash.");
    }

    static String getStashDropIconLabel() {
        return Strings2.translate("Drop Stash");
    }
}
