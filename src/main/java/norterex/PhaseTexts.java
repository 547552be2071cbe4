/*
 * Gives the translated menu label and description of the change-phase action.
 */
package norterex;

final class PhaseTexts {
    private PhaseTexts() {
    }

    static String getPhaseLabel() {
        return Strings2.translate("Change Phase...");
    }

    static String getPhaseDescription() {
        return Strings2.translate("Change the phase of the selected changeset.");
    }
}
