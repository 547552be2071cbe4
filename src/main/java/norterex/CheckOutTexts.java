/*
 * Supplies fixed English texts for the check-out command; only getLabel goes through
 * Strings2.translate, and getName reads getTitle, so the two always match.
 */
package norterex;

public class CheckOutTexts {
    public static String getName() {
        return CheckOutTexts.getTitle();
    }

    public static String getLabel() {
        return Strings2.translate(CheckOutTexts.getName());
    }

    public static String getDescription() {
        return "Check out an existing commit.";
    }

    public static String getTitle() {
        return "Check Out";
    }

    public static String getCommandName() {
        return "Check Out";
    }
}
