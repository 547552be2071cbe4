/*
 * Returns the translated label and description of the clean-up action, through Strings2.translate.
 */
package norterex;

final class AdminTexts {
    private AdminTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Clean Up");
    }

    static String getDescription() {
        return Strings2.translate("Clean up the repository: remove unreferenced objects and compact its database.");
    }
}
