/*
 * Supplies the translated texts of the synchronize action; the label and the command name use the
 * same string.
 */
package norterex;

final class SyncTexts {
    private SyncTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Synchronize");
    }

    static String getDescription() {
        return Strings2.translate("Push the local commits and pull the remote ones.");
    }

    static String getCommandName() {
        return Strings2.translate("Synchronize");
    }
}
