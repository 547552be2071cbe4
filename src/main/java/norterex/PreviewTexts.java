/*
 * Gives the labels and tooltips of the undo, next and previous change commands; every getter
 * translates its fixed English text through Strings2 on each call, and the labels name
 * PreviewState's commands.
 */
package norterex;

final class PreviewTexts {
    private PreviewTexts() {
    }

    static String getUndoLabel() {
        return Strings2.translate("Undo Change");
    }

    static String getUndoDescription() {
        return Strings2.translate("Undo the selected change of the previewed file.");
    }

    static String getNextLabel() {
        return Strings2.translate("Next Change");
    }

    static String getNextDescription() {
        return Strings2.translate("Go to the next change.");
    }

    static String getPreviousLabel() {
        return Strings2.translate("Previous Change");
    }

    static String getPreviousDescription() {
        return Strings2.translate("Go to the previous change.");
    }
}
