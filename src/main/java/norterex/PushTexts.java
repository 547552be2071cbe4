/*
 * Supplies the translated labels, descriptions and titles for the Push, Push To, Push Commits and
 * Force Push commands. Each getter passes its English text through Strings2.translate on every
 * call. Several getters return the same "Push" text.
 */
package norterex;

final class PushTexts {
    private PushTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Push");
    }

    static String getDescription() {
        return Strings2.translate("Push the commits of the current branch to its tracked branch.");
    }

    static String getCommandName() {
        return Strings2.translate("Push");
    }

    static String getIconLabel() {
        return Strings2.translate("Push");
    }

    static String getPushToLabel() {
        return Strings2.translate("Push To...");
    }

    static String getPushToDescription() {
        return Strings2.translate("Push the commits of the current branch to a chosen remote branch.");
    }

    static String getPushToCommandName() {
        return Strings2.translate("Push To");
    }

    static String getPushCommitsLabel() {
        return Strings2.translate("Push Commits...");
    }

    static String getPushCommitsDescription() {
        return Strings2.translate("Push the commits up to the selected one.");
    }

    static String getForceLabel() {
        return Strings2.translate("Force Push");
    }

    static String getForceDescription() {
        return Strings2.translate("Push the current branch, overwriting the remote branch.");
    }

    static String getForceIconLabel() {
        return Strings2.translate("Force Push");
    }

    /**
     * PushOperation uses this as both the dialog title and the OK button text.
     */
    static String pushTitle() {
        return Strings2.translate("Push");
    }
}
