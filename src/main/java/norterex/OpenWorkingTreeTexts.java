/*
 * Supplies the translated label and description for the command that opens an existing local
 * repository.
 */
package norterex;

final class OpenWorkingTreeTexts {
    private OpenWorkingTreeTexts() {
    }

    static String getLabel() {
        return Strings2.translate("Open Repository...");
    }

    static String getDescription() {
        return Strings2.translate("Open an existing local repository.");
    }
}
