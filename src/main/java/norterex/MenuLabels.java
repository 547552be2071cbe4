/*
 * Supplies fixed English texts for menus, their items and descriptions, one static getter each, so
 * menu code does not repeat the strings itself.
 */
package norterex;

public class MenuLabels {
	/**
	 * Picks the label for the quit item: true gives "Exit", the same text as getExitLabel, and
	 * false gives "Close".
	 */
	public static String getExitOrCloseLabel(boolean exit) {
		return exit ? "Exit" : "Close";
	}

	public static String getExitLabel() {
		return "Exit";
	}

	/**
	 * This is the description text that goes with the exit label.
	 */
	public static String getExitDescription() {
		return "Exit NorteRex/Hg.";
	}

	public static String getProjectLabel() {
		return "Project";
	}

	public static String getToolsLabel() {
		return "Tools";
	}

	public static String getWindowLabel() {
		return "Window";
	}

	public static String getRemoteLabel() {
		return "Remote";
	}

	public static String getLocalLabel() {
		return "Local";
	}

	/**
	 * Each getter returns the same literal on every call, so results can be compared with equals.
	 */
	public static String getViewLabel() {
		return "View";
	}

	public static String getResetLabel() {
		return "Reset";
	}

	public static String getCompareLabel() {
		return "Compare";
	}

	public static String getEditLabel() {
		return "Edit";
	}

	public static String getQueryLabel() {
		return "Query";
	}

	public static String getGoToLabel() {
		return "Go To";
	}

	public static String getFileLabel() {
		return "File";
	}

	public static String getBranchLabel() {
		return "Branch";
	}

	public static String getChangesLabel() {
		return "Changes";
	}

	public static String getHelpLabel() {
		return "Help";
	}

	public static String getOutputLabel() {
		return "Output";
	}

	public static String getModifiedFilesDescription() {
		return "Modified files or subdirectories";
	}

	public static String getSubmoduleLabel() {
		return "Submodule";
	}

	public static String getPullRequestLabel() {
		return "Pull Request";
	}

	public static String getCommentsLabel() {
		return "Comments";
	}
}
