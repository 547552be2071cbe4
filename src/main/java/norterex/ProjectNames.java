/*
 * Gives the translated label of the project manager.
 */
package norterex;

final class ProjectNames {
    private ProjectNames() {
    }

    static String getLabel() {
        return Strings2.translate("Project Manager");
    }
}
