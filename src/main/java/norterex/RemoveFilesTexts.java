/*
 * Translated texts for the remove dialog: its OK button, the button's tooltip and the option to
 * keep files in the working tree.
 */
package norterex;

// texts of the Remove dialog
final class RemoveFilesTexts {
    private RemoveFilesTexts() {
    }

    static String getOkButtonText() {
        return Strings2.translate("Remove");
    }

    static String getOkButtonToolTip() {
        return Strings2.translate("Removes the selected files from the repository");
    }

    static String getKeepFilesLabel() {
        return Strings2.translate("Keep files in the working tree");
    }
}
