/*
 * Fixed texts and icons for the reset command. The name, title, OK text and command name are all
 * the same untranslated word, and getLabel is its translation. The help icon reuses the reset
 * icon.
 */
package norterex;

public class ResetTexts {
    public static String getName() {
        return "Reset";
    }

    public static String getLabel() {
        return Strings2.translate(ResetTexts.getName());
    }

    public static String getDescription() {
        return "Reset current HEAD to another commit.";
    }

    public static String getTitle() {
        return ResetTexts.getName();
    }

    public static String getCommandName() {
        return "Reset";
    }

    public static String getOkText() {
        return "Reset";
    }

    /**
     * The index, tree and head texts pair with the icons of the same suffix below: stage, files
     * and commit.
     */
    public static String getIndexText() {
        return "Mixed (keep Working Tree, reset Index)";
    }

    public static String getTreeText() {
        return "Soft (keep Index and Working Tree)";
    }

    public static String getHeadText() {
        return "Hard (reset Index and Working Tree)";
    }

    public static org.eclipse.swt.graphics.Image getHelpIcon() {
        return Icons.getResetIcon();
    }

    public static org.eclipse.swt.graphics.Image getIndexIcon() {
        return Icons.getStageIcon();
    }

    public static org.eclipse.swt.graphics.Image getTreeIcon() {
        return Icons.getFilesIcon();
    }

    public static org.eclipse.swt.graphics.Image getHeadIcon() {
        return Icons.getCommitIcon();
    }
}
