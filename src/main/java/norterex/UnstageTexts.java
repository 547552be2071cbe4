/*
 * Translated label, description and command name of the Unstage command; the label and the command
 * name share one text.
 */
package norterex;

final class UnstageTexts {
    private UnstageTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Unstage");
    }

    static String getDescription() {
        return Strings2.translate("Unstage the changes of the selected files.");
    }

    static String getCommandName() {
        return Strings2.translate("Unstage");
    }
}
