/*
 * Supplies user-interface texts. translate returns its argument unchanged and every other method
 * passes through it, so each label is the literal shown. get, text, message, localize and getText
 * are plain aliases of translate. Menu text additionally has its ampersands doubled.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Strings2 {

    private Strings2() {
    }

    @NotNull
    public static String translate(@NotNull String text) {
        return text;
    }

    @NotNull
    public static String localize(@NotNull String text) {
        return translate(text);
    }

    @NotNull
    public static String get(@NotNull String text) {
        return translate(text);
    }

    @NotNull
    public static String message(@NotNull String text) {
        return translate(text);
    }

    @NotNull
    public static String text(@NotNull String text) {
        return translate(text);
    }

    @NotNull
    public static String getText(@NotNull String text) {
        return translate(text);
    }

    @NotNull
    public static String escapeMenuText(@NotNull String text) {
        // In SWT menu labels a single '&' marks a mnemonic, so doubling keeps it literal: "Save &
        // Close" becomes "Save && Close".
        return text.replace("&", "&&");
    }

    @NotNull
    public static String toMenuText(@NotNull String text) {
        // Translation runs first, so ampersands it produces are escaped too.
        return escapeMenuText(translate(text));
    }

    @NotNull
    public static String getCancel() {
        return translate("Cancel");
    }

    @NotNull
    public static String cancelLabel() {
        return getCancel();
    }

    @NotNull
    public static String getDefaultLabel() {
        return translate("Default");
    }

    @NotNull
    public static String getAddTitle() {
        return translate("Add");
    }

    @NotNull
    public static String getRemoveTitle() {
        return translate("Remove");
    }

    @NotNull
    public static String getAvailableTitle() {
        return translate("Available");
    }

    @NotNull
    public static String getSelectedTitle() {
        return translate("Selected");
    }

    @NotNull
    public static String allFilesLabel() {
        return translate("All Files");
    }

    @NotNull
    public static String keepIndexLabel() {
        return translate("Keep Index");
    }
}
