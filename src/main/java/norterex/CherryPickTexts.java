/*
 * Supplies the translated user-facing texts of the cherry-pick command. Each getter passes a fixed
 * English string to Strings2.translate, and every getter except getDescription() uses the same
 * "Cherry-Pick" text.
 */
package norterex;

final class CherryPickTexts {
    private CherryPickTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Cherry-Pick");
    }

    static String getDescription() {
        return Strings2.translate("Apply the changes of the selected commit to the working tree.");
    }

    static String getCommandName() {
        return Strings2.translate("Cherry-Pick");
    }

    static String getName() {
        return Strings2.translate("Cherry-Pick");
    }

    static String getTitle() {
        return Strings2.translate("Cherry-Pick");
    }

    static String getActionName() {
        return Strings2.translate("Cherry-Pick");
    }

    static String getButtonText() {
        return Strings2.translate("Cherry-Pick");
    }
}
