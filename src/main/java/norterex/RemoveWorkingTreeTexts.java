/*
 * Translated label and description of the action that removes a repository from the project.
 */
package norterex;

final class RemoveWorkingTreeTexts {
    private RemoveWorkingTreeTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Remove Repository...");
    }

    static String getDescription() {
        return Strings2.translate("Remove the selected repository from the project.");
    }
}
