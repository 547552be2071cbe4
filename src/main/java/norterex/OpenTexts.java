/*
 * Supplies the translated label and description for opening the selected file with its registered
 * application.
 */
package norterex;

final class OpenTexts {
    private OpenTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Open");
    }

    static String getDescription() {
        return Strings2.translate("Open the selected file with the application registered for it.");
    }
}
