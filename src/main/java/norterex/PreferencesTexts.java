/*
 * Fixed English strings for the preferences action's title and description, and for the Git
 * executable and force-push option labels.
 */
package norterex;

public final class PreferencesTexts {
    public static String getTitle() {
        return "Preferences";
    }

    public static String getDescription() {
        return "Edit the preferences.";
    }

    public static String getExecutableLabel() {
        return "Git Executable";
    }

    public static String getForcePushOptionName() {
        return "Allow modification of pushed commits";
    }
}
