/*
 * Returns the translated label, description and command name of the stage command, translating on
 * each call.
 */
package norterex;

final class StageTexts {
    private StageTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Stage");
    }

    static String getDescription() {
        return Strings2.translate("Stage the changes of the selected files.");
    }

    static String getCommandName() {
        return Strings2.translate("Stage");
    }
}
