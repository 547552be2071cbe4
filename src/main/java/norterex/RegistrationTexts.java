/*
 * Translated label and description texts for the registration action.
 */
package norterex;

final class RegistrationTexts {
    private RegistrationTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Register...");
    }

    static String getDescription() {
        return Strings2.translate("Enter a license to register NorteRex/Hg.");
    }
}
