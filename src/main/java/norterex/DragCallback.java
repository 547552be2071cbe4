/*
 * Notifies a client when a table drag begins, with the dragged items, and when it ends.
 */
package norterex;

import java.util.List;

public interface DragCallback {

	void onDragStarted( List<?> draggedItems );

	void onDragFinished();
}
