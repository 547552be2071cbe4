/*
 * Builds a text key for each commit row from its commit info and ref names. The model this class
 * supplies is a ListTableModel with default table settings, and a row without a change set gets a
 * null key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class RepositoryKeyProvider extends AbstractKeyProvider {
	public RepositoryKeyProvider() {
		super(false);
	}

	@NotNull
	@Override
	protected TableModel createModel() {
		return new ListTableModel(TableDefaults.DEFAULT);
	}

	@Nullable
	protected String buildKey(@NotNull CommitRow commitRow) {
		ChangeSet changeSet = commitRow.getChangeSet();
		if (changeSet == null) {
			return null;
		}
		final CommitInfo2 info = changeSet.getInfo();
		StringBuilder sb = new StringBuilder();
		// Fields are joined with NUL characters so that neighbouring values cannot merge: message
		// "a" with id "bc" gives "a\0bc", which differs from "ab" with "c".
		sb.append(info.getCommitMessage()).append('\0');
		sb.append(info.getCommitId().getName()).append('\0');
		sb.append(info.getAuthorName()).append('\0');
		sb.append(info.getAuthorEmail()).append('\0');
		sb.append(info.getCommitterName()).append('\0');
		sb.append(info.getCommitterEmail());
		for (CommitRef entry : (List<CommitRef>)commitRow.getRefs()) {
			sb.append('\0').append(entry.getName());
		}
		return sb.toString();
	}

	@Override
	protected String buildKey(Object row) {
		return buildKey((CommitRow)row);
	}
}
