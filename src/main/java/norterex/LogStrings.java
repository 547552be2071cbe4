/*
 * Fixed English texts for the log view. They cover titles for its commit, detail, file, change,
 * branch and comment panes, names and descriptions for three graph colorings, and the show-log and
 * compare-with-local commands. Several getters alias one another: getLogName, getLogLabel,
 * getLabel and getCommandName all return getLog's value, and getDescription returns the show-log
 * description.
 */
package norterex;

public class LogStrings {

	public static String getLogName() {
		return getLog();
	}

	public static String getLogLabel() {
		return getLog();
	}

	public static String getShowLogDescription() {
		return "Show the history for selected file or directory.";
	}

	public static String getLog() {
		return "Log";
	}

	public static String getCommitsTitle() {
		return "Commits";
	}

	public static String getDetailsTitle() {
		return "Details";
	}

	public static String getFilesTitle() {
		return "Files";
	}

	public static String getCompareWithLocalMenuText() {
		// Menu form of the compare text, produced by Strings2.toMenuText rather than stored.
		return Strings2.toMenuText(getCompareWithLocal());
	}

	public static String getCompareWithLocalDescription() {
		return "Compare selected file with current local version.";
	}

	public static String getCompareWithLocal() {
		return "Compare with Local";
	}

	public static String getSelectViewDescription(String viewName) {
		// The view name is inserted as given between single quotes, so Files gives Select the
		// 'Files' view.
		return "Select the '" + viewName + "' view.";
	}

	public static String getChangesOfTitle(String name) {
		return "Changes of " + name;
	}

	public static String getChangesTitle() {
		return "Changes";
	}

	public static String getBranchesTitle() {
		return "Branches";
	}

	public static String getDefaultColoringTitle() {
		return "Default Coloring";
	}

	public static String getDefaultColoringDescription() {
		return "Show the graph using default coloring.";
	}

	public static String getBranchColoringTitle() {
		return "Branch Coloring";
	}

	public static String getBranchColoringDescription() {
		return "Highlight commits for the currently selected anchor commit.";
	}

	public static String getMergableColoringTitle() {
		return "Mergable Coloring";
	}

	public static String getMergableColoringDescription() {
		return "Highlight commits mergable to the selected anchor commit.";
	}

	public static String getCommentsTitle() {
		return "Comments";
	}

	public static String getLabel() {
		return getLogLabel();
	}

	public static String getDescription() {
		return getShowLogDescription();
	}

	public static String getCommandName() {
		return getLog();
	}
}
