/*
 * Builds the About item's label and description from the current program name.
 */
package norterex;

public final class AboutTexts {
    public static String getLabel() {
        return "About " + ProgramName.getName();
    }

    public static String getDescription() {
        return "Show information about " + ProgramName.getName() + ", its version and its license.";
    }
}
