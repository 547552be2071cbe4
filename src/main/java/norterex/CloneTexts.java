/*
 * Holds fixed texts for the clone command; only getLabel goes through Strings2.translate, while
 * getName returns the same word untranslated.
 */
package norterex;

public class CloneTexts {
    public static String getLabel() {
        return Strings2.translate("Clone");
    }

    public static String getDescription() {
        return "Create a new repository as a clone from an existing repository.";
    }

    public static String getSvnDescription() {
        return "Map SVN trunk, tags and branches to Git";
    }

    public static String getName() {
        return "Clone";
    }
}
