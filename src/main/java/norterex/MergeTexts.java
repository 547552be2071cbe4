/*
 * Translated texts for the merge command: its label with an ellipsis, its description and its
 * short name.
 */
package norterex;

final class MergeTexts {
    private MergeTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Merge...");
    }

    static String getDescription() {
        return Strings2.translate("Merge a branch or commit into the current branch.");
    }

    static String getCommandName() {
        return Strings2.translate("Merge");
    }
}
