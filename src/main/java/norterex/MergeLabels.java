/*
 * Supplies the fixed, untranslated text "Merge" as both action name and button text.
 */
package norterex;

public class MergeLabels {
	public static String getActionName() {
		return "Merge";
	}

	public static String getButtonText() {
		return "Merge";
	}
}
