/*
 * Returns the translated label, description and command name of the show-changes command for a
 * file, translating through Strings2 on each call.
 */
package norterex;

final class ShowChangesTexts {
    private ShowChangesTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Show Changes");
    }

    static String getDescription() {
        return Strings2.translate("Show the changes of the selected file.");
    }

    static String getCommandName() {
        return Strings2.translate("Changes");
    }
}
