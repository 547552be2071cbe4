/*
 * Supplies the translated label and description for renaming the selected file.
 */
package norterex;

final class EditTexts {
    private EditTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Rename...");
    }

    static String getDescription() {
        return Strings2.translate("Rename the selected file.");
    }
}
