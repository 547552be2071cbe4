/*
 * Selection target that turns a selected commit into a row selection in its source and tells the
 * listener when no row shows that commit. Selected strings are opened in a browser. install
 * registers a new handler on the source.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;

import com.miratra.richtext.gui.SelectionTarget;

public final class CommitSelectionHandler2 implements SelectionTarget {
	private final SelectionSource source;
	private final CommitSelectionListener listener;

	public static void install(SelectionSource source, CommitSelectionListener listener) {
		if (source == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		source.addTarget(new CommitSelectionHandler2(source, listener));
	}

	private CommitSelectionHandler2(SelectionSource source, CommitSelectionListener listener) {
		if (source == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		this.source = source;
		this.listener = listener;
	}

	public void onSelected(Object selected) {
		if (selected == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		if (selected instanceof ObjectId2) {
			ObjectId2 commit = (ObjectId2) selected;
			Iterator rows = this.source.getRows().iterator();

			while (rows.hasNext()) {
				RowStyle row = (RowStyle) rows.next();
				// The first row whose commit equals the selection is selected and the search ends,
				// so the listener is not called.
				if (commit.equals(row.getCommit())) {
					this.source.select(row);
					return;
				}
			}

			if (this.listener != null) {
				this.listener.onCommitSelected(
					new NodeSelection(commit, Collections.emptySet(), SetMode.PRESERVE));
			}

		} else if (selected instanceof String) {
			Browser.open((String) selected);
		} else {
			// Any selection other than a commit or a string throws GraphException.
			throw new GraphException();
		}
	}
}
