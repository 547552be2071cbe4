/*
 * Translated UI texts for the rebase command and for font settings controls: font, size, preview
 * and view settings labels. getDefault and getRebaseName return the same text.
 */
package norterex;

final class Messages {
    private Messages() {
    }

    static String getDefault() {
        return Strings2.translate("Rebase");
    }

    static String getRebaseName() {
        return Strings2.translate("Rebase");
    }

    static String getFontLabel() {
        return Strings2.translate("Font:");
    }

    static String getSizeLabel() {
        return Strings2.translate("Size:");
    }

    static String getSizeTerm() {
        return Strings2.translate("font size");
    }

    static String getPreviewLabel() {
        return Strings2.translate("Preview:");
    }

    static String getPreviewSettingsLabel() {
        return Strings2.translate("View Settings...");
    }
}
