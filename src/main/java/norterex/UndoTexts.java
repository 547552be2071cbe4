/*
 * Translated label and description of the Undo Last Commit command, looked up through Strings2.
 */
package norterex;

final class UndoTexts {
    private UndoTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Undo Last Commit");
    }

    static String getDescription() {
        return Strings2.translate("Undo the last commit; its changes stay in the working tree.");
    }
}
