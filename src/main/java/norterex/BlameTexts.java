/*
 * Returns the fixed English captions and tooltips for the blame window and its commands, one
 * static method per text.
 */
package norterex;

public class BlameTexts {
	/**
	 * Concatenates the path as given, so a null path yields "Blame for null".
	 */
	public static String getBlameFor(String path) {
		return "Blame for " + path;
	}

	public static String getBlameLabel() {
		return "Blame";
	}

	public static String getBlameTitle() {
		return "Blame";
	}

	public static String getBlameTooltip() {
		return "Show who last changed each line of the selected file.";
	}

	public static String getLabel() {
		return "Blame";
	}

	public static String getDescription() {
		return "Show who last changed each line of the selected file.";
	}

	public static String getCommandName() {
		return "Blame";
	}

	/**
	 * Show Changes and Open Log both act on the commit that last changed the selected line.
	 */
	public static String getShowChangesLabel() {
		return "Show Changes";
	}

	public static String getShowChangesTooltip() {
		return "Show the changes of the commit that last changed the selected line.";
	}

	public static String getOpenLogLabel() {
		return "Open Log";
	}

	public static String getOpenLogTooltip() {
		return "Open the log at the commit that last changed the selected line.";
	}

	public static String getGoToLabel() {
		return "Go To";
	}

	/**
	 * The four navigation commands move the shown file version to the first, previous, next or
	 * last commit that changed the file.
	 */
	public static String getFirstCommitLabel() {
		return "First Commit";
	}

	public static String getFirstCommitTooltip() {
		return "Show the file as of the first commit that changed it.";
	}

	public static String getPreviousCommitLabel() {
		return "Previous Commit";
	}

	public static String getPreviousCommitTooltip() {
		return "Show the file as of the previous commit that changed it.";
	}

	public static String getNextCommitLabel() {
		return "Next Commit";
	}

	public static String getNextCommitTooltip() {
		return "Show the file as of the next commit that changed it.";
	}

	public static String getLastCommitLabel() {
		return "Last Commit";
	}

	public static String getLastCommitTooltip() {
		return "Show the file as of the last commit that changed it.";
	}

	/**
	 * Unlike Previous Commit, this steps back from the commit of the selected line rather than
	 * from the shown version.
	 */
	public static String getPrecedingCommitLabel() {
		return "Commit Before Line Change";
	}

	public static String getPrecedingCommitTooltip() {
		return "Show the file as it was before the commit that last changed the selected line.";
	}

	/**
	 * Undoes a Go To by returning to the commit shown before it.
	 */
	public static String getUndoGoToLabel() {
		return "Undo Go To";
	}

	public static String getUndoGoToTooltip() {
		return "Go back to the commit shown before.";
	}
}
