/*
 * Supplies the log's display name, "Log", passed through Strings2.translate.
 */
package norterex;

final class GraphStrings {
    private GraphStrings() {
    }

    static String getName() {
        return Strings2.translate("Log");
    }
}
