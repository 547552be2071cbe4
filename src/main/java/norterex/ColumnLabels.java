/*
 * Supplies fixed English header texts for the commit table's columns, one static getter per
 * column, so every caller shows the same wording.
 */
package norterex;

/**
 * Holds no state, and each getter returns the same literal on every call.
 */
public final class ColumnLabels {
	public static String getIdLabel() {
		return "ID";
	}

	public static String getAuthorLabel() {
		return "Author";
	}

	public static String getAuthorEmailLabel() {
		return "Author (Email)";
	}

	public static String getDateLabel() {
		return "Date";
	}

	public static String getCommitterLabel() {
		return "Committer";
	}

	public static String getCommitterEmailLabel() {
		return "Committer (Email)";
	}

	public static String getCommitDateLabel() {
		return "Commit Date";
	}

	public static String getMessageLabel() {
		return "Message";
	}

	public static String getSvnRevLabel() {
		return "SVN Rev.";
	}
}
