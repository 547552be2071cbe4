/*
 * Supplies the translated label, description and command name of the pull command. Each call
 * passes its fixed English text through Strings2.translate.
 */
package norterex;

final class FetchTexts {
    private FetchTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Pull...");
    }

    static String getDescription() {
        return Strings2.translate("Pull commits from a remote repository.");
    }

    static String getCommandName() {
        return Strings2.translate("Pull");
    }
}
