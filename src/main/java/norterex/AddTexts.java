/*
 * Supplies translated labels for the add action. getLabel and getAddAction translate the same
 * text, and getAddMenuLabel returns the longer description.
 */
package norterex;

final class AddTexts {
    private AddTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Add");
    }

    static String getAddMenuLabel() {
        return Strings2.translate("Add the selected untracked files to version control.");
    }

    static String getAddAction() {
        return Strings2.translate("Add");
    }
}
