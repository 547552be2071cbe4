/*
 * Applied after a clone: adds the project to the collection unless it is already present, then
 * clears the repository window's status filter with an empty set.
 */
package norterex;

import java.util.Collections;
import org.jetbrains.annotations.NotNull;

class CloneResult implements ActionListener {
	final CloneAction action;

	CloneResult(CloneAction cloneAction) {
		action = cloneAction;
	}

	public void apply(@NotNull OwnerWindow owner) {
		if (!this.action.monitor.getProjects().contains(this.action.selection)) {
			this.action.monitor.add(this.action.selection);
		}

		this.action.repository.getStatusProvider().setFilter(Collections.emptySet());
	}
}
