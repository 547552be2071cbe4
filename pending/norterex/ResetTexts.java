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
}
