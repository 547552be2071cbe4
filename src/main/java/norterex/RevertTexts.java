/*
 * Translated texts of the revert action: the menu label, the description, and the command name
 * that titles the confirmation, the parent chooser and the task.
 */
package norterex;

final class RevertTexts {
    private RevertTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Revert...");
    }

    static String getDescription() {
        return Strings2.translate("Create a commit that reverts the changes of the selected commit.");
    }

    static String getCommandName() {
        return Strings2.translate("Revert");
    }
}
