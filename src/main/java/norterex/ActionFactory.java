/*
 * Maps an outgoing commit to the action CommitActionResolver then filters.
 */
package norterex;

import com.miratra.richtext.gui.ColorRef;

public interface ActionFactory {
	public ColorRef createAction(OutgoingCommit commit);
}
