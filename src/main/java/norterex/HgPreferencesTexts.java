/*
 * Holds the label text of the hg executable setting, and cannot be instantiated.
 */
package norterex;

final class HgPreferencesTexts {

    private HgPreferencesTexts() {
    }

    public static String getExecutableLabel() {
        return "Hg Executable";
    }
}
