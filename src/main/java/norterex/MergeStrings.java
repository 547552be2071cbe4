/*
 * Title and description text for the merge dialog; the action name and button label come from
 * MergeLabels through static inheritance.
 */
package norterex;

/**
 * Strings for the "Merge" dialog.
 */
public final class MergeStrings extends MergeLabels {
	public static String getTitle() {
		return "Merge a revision";
	}

	public static String getDescription() {
		return "Select the revision to merge with your working directory.";
	}
}
