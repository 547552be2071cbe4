/*
 * Supplies the fixed English labels, descriptions and prompts for branch and tag commands. Most
 * title methods pass a label through Strings2.translate, while the label, description and prompt
 * methods return raw text. switchBranchTitle is also returned untranslated. Some methods return
 * the same text as another: addTagLabel returns addTagCommand's value, trackingConfigNoteAlias
 * returns trackingConfigNote's value, and renameTitle translates the same literal that renameLabel
 * returns.
 */
package norterex;

/**
 * Labels and descriptions for branch commands.
 */
public final class BranchStrings {
    public static String addBranchTitle() {
        return Strings2.translate(addBranchLabel());
    }

    public static String branchLabel() {
        return "Branch";
    }

    public static String addBranchDescription() {
        return "Add a new branch for the current commit.";
    }

    public static String addTagTitle() {
        return Strings2.translate(addTagLabel());
    }

    public static String addTagLabel() {
        return addTagCommand();
    }

    public static String addTagDescription() {
        return "Add a new tag for the current commit.";
    }

    public static String addBranchLabel() {
        return "Add Branch";
    }

    public static String renameLabel() {
        return "Rename";
    }

    public static String addTagCommand() {
        return "Add Tag";
    }

    /**
     * Unlike the other title methods, this text is not passed through Strings2.translate.
     */
    public static String switchBranchTitle() {
        return "Switch Branch";
    }

    public static String setTrackedBranchTitle() {
        return Strings2.translate(setTrackedBranchLabel());
    }

    public static String setTrackedBranchLabel() {
        return "Set Tracked Branch";
    }

    /**
     * The parameters are remote first, then branch, but the message names the branch first. For
     * example, ("origin", "dev") gives "Do you want to configure 'dev' to track 'origin'?".
     */
    public static String trackingQuestion(String remoteName, String branchName) {
        return "Do you want to configure '" + branchName + "' to track '" + remoteName + "'?";
    }

    public static String trackingConfigNote() {
        return "The necessary configuration will be performed in the .git/config file.";
    }

    public static String configureLabel() {
        return "Configure";
    }

    public static String stopTrackingTitle() {
        return Strings2.translate(stopTrackingLabel());
    }

    public static String stopTrackingLabel() {
        return "Stop Tracking";
    }

    /**
     * The parameter order here is branch, then remote, the reverse of trackingQuestion.
     */
    public static String stopTrackingQuestion(String branchName, String remoteName) {
        return "Should branch '" + branchName + "' stop tracking '" + remoteName + "'?";
    }

    public static String resetLabel() {
        return "Reset";
    }

    public static String trackingConfigNoteAlias() {
        return trackingConfigNote();
    }

    /**
     * Translates the same literal that renameLabel returns, rather than calling renameLabel.
     */
    public static String renameTitle() {
        return Strings2.translate("Rename");
    }

    public static String renameDescription() {
        return "Rename the currently selected branch.";
    }

    public static String closeTitle() {
        return Strings2.translate("Close");
    }

    public static String closeDescription() {
        return "Close the currently selected branch.";
    }

    public static String deleteTitle() {
        return Strings2.translate("Delete");
    }

    public static String deleteDescription() {
        return "Delete the currently selected branch.";
    }

    public static String trackingDescription() {
        return "Configure tracking of the currently selected branch.";
    }

    public static String resetTrackingDescription() {
        return "Reset tracking of the currently selected branch.";
    }
}
