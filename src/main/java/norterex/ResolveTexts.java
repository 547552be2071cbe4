/*
 * Translated label and description of the action that marks the selected conflicting files as
 * resolved.
 */
package norterex;

final class ResolveTexts {
    private ResolveTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Resolve...");
    }

    static String getDescription() {
        return Strings2.translate("Mark the selected conflicting files as resolved.");
    }
}
