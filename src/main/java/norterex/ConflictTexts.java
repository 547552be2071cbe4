/*
 * Translated label and description of the conflict solver action, looked up again on each call.
 */
package norterex;

final class ConflictTexts {
    private ConflictTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Conflict Solver...");
    }

    static String getDescription() {
        return Strings2.translate("Solve the conflicts of the selected file in the conflict solver.");
    }
}
