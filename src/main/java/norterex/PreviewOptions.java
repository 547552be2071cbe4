/*
 * Gives the labels and tooltips of the two comparison options, ignore whitespace and ignore case;
 * each getter passes its fixed English text through Strings2.translate on every call.
 */
package norterex;

final class PreviewOptions {
    private PreviewOptions() {
    }

    static String getIgnoreWhitespacesLabel() {
        return Strings2.translate("Ignore Whitespace");
    }

    static String getIgnoreWhitespacesDescription() {
        return Strings2.translate("Ignore changes in whitespace when comparing.");
    }

    static String getIgnoreCaseChangeLabel() {
        return Strings2.translate("Ignore Case");
    }

    static String getIgnoreCaseChangeDescription() {
        return Strings2.translate("Ignore changes in letter case when comparing.");
    }
}
