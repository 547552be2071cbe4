/*
 * Translated labels and descriptions for the remote actions (add, edit URL, fetch more, rename and
 * delete), plus an Adding Remote text. Each text is passed through Strings2.translate on every
 * call, so no result is cached here.
 */
package norterex;

final class RemoteTexts {
    private RemoteTexts() {
    }

    /**
     * Not a label/description pair like the other methods, but a standalone text.
     */
    static String addingRemote() {
        return Strings2.translate("Adding Remote");
    }

    static String getLabel() {
        return Strings2.translate("Add Remote...");
    }

    static String getDescription() {
        return Strings2.translate("Add a remote repository.");
    }

    static String getEditUrlLabel() {
        return Strings2.translate("Edit URL...");
    }

    static String getEditUrlDescription() {
        return Strings2.translate("Change the URL of the selected remote repository.");
    }

    static String getFetchMoreLabel() {
        return Strings2.translate("Fetch More...");
    }

    static String getFetchMoreDescription() {
        return Strings2.translate("Fetch further branches or tags from the selected remote repository.");
    }

    static String getRenameLabel() {
        return Strings2.translate("Rename Remote...");
    }

    static String getRenameDescription() {
        return Strings2.translate("Rename the selected remote repository.");
    }

    static String getDeleteLabel() {
        return Strings2.translate("Delete Remote...");
    }

    static String getDeleteDescription() {
        return Strings2.translate("Delete the selected remote repository.");
    }
}
