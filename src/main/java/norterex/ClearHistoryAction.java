/*
 * Action that empties a message history.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ClearHistoryAction extends ContentComponent {
	private final MessageHistory history;

	public ClearHistoryAction(@NotNull MessageHistory history) {
		this.history = history;
		setText("Clear History");
		// The enabled state is fixed here from whether the history had entries at construction;
		// this class does not recompute it.
		setEnabled(!history.isEmpty());
	}

	@Override
	protected void execute() {
		history.clear();
	}
}
