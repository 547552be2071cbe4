/*
 * Supplies the translated label and description of the support contact action.
 */
package norterex;

final class SupportTexts {
    private SupportTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Contact Support...");
    }

    static String getDescription() {
        return Strings2.translate("Send a question or a problem report to the support.");
    }
}
