/*
 * Translated texts of the repository root directory chooser: the field label and the title of its
 * directory dialog.
 */
package norterex;

final class RepositoryTexts {
    private RepositoryTexts() {
    }

    static String getDirectoryLabel() {
        return Strings2.translate("Root Directory:");
    }

    static String getDirectoryDialogTitle() {
        return Strings2.translate("Select the Repository Root Directory");
    }
}
