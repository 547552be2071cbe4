/*
 * Supplies the translated labels and descriptions for two selection commands: one selects all
 * committable files and one selects the directory of the selected file. Each getter calls
 * Strings2.translate on every call.
 */
package norterex;

final class SelectionTexts {
    private SelectionTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Select Committable Files");
    }

    static String getDescription() {
        return Strings2.translate("Select all files which can be committed.");
    }

    static String getDirectoryLabel() {
        return Strings2.translate("Select Directory");
    }

    static String getDirectoryDescription() {
        return Strings2.translate("Select the directory of the selected file.");
    }
}
