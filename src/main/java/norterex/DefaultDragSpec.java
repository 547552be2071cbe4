/*
 * Minimal drag spec for a table reordered within itself: DragController reads getOperations as a
 * column index, and DND.DROP_NONE is 0, so drags start only in column 0. It drags the selection
 * unchanged with no image and adds no extra transfer.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.jetbrains.annotations.NotNull;

final class DefaultDragSpec implements DragSpec {

	@Override
	public int getOperations() {
		return DND.DROP_NONE;
	}

	@Override
	@NotNull
	public DragPayload createPayload( List items, int offsetX ) {
		DragPayload payload = DragPayload.of( items );
		if ( payload == null )
			throw new IllegalStateException( "@NotNull method must not return null" );
		return payload;
	}

	@Override
	public TransferSpec getTransferSpec() {
		return null;
	}
}
