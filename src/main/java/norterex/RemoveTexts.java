/*
 * Translated label, description and command name of the action that takes selected files out of
 * version control.
 */
package norterex;

final class RemoveTexts {
    private RemoveTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Remove...");
    }

    static String getDescription() {
        return Strings2.translate("Remove the selected files from version control.");
    }

    static String getCommandName() {
        return Strings2.translate("Remove");
    }
}
