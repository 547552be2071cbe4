/*
 * Groups the fixed texts used by commit dialogs and lists: names, titles, descriptions and column
 * labels, all returned as literals.
 */
package norterex;

public final class CommitTexts {
    public static String getName() {
        return "Commit";
    }

    public static String getSelectMessageTitle() {
        return "Select Commit Message";
    }

    public static String getSelectName() {
        return "Select";
    }

    public static String getAmendDescription() {
        return "Amend last commit instead of creating new one";
    }

    /**
     * The only translated value here; getName, getCommitName and getCommandName return the same
     * word untranslated.
     */
    public static String getLabel() {
        return Strings2.translate("Commit");
    }

    public static String getCommitName() {
        return "Commit";
    }

    public static String getCommitDescription() {
        return "Commit local changes.";
    }

    public static String getSelectCommitTitle() {
        return "Select a commit";
    }

    public static String getChooseMessageDescription() {
        return "Choose the commit whose message should be used.";
    }

    public static String getCommandName() {
        return "Commit";
    }

    public static String getCommitDateLabel() {
        return "Commit Date";
    }

    public static String getIdLabel() {
        return "SHA";
    }
}
