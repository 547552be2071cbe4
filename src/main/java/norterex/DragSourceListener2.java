/*
 * Connects SWT drag-source events to a DragController and an optional DragCallback. dragStart lets
 * the controller decide and, on success, notifies the callback and sets the controller's dragging
 * flag. dragSetData fills the spec transfer's data from the items in DragContext. dragFinished
 * clears DragContext, disposes the drag image and reports the end only for accepted drags.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

class DragSourceListener2 extends DragSourceAdapter {

	final DragCallback callback;
	final TransferSpec transferSpec;
	final DragController controller;

	DragSourceListener2( DragController controller, DragCallback callback, TransferSpec transferSpec ) {
		this.controller = controller;
		this.callback = callback;
		this.transferSpec = transferSpec;
	}

	@Override
	public void dragStart( DragSourceEvent event ) {
		// collectItems has already set event.doit; null means the drag was refused, so there is no
		// callback and dragging stays false.
		List<?> selected = controller.collectItems( event );
		if ( selected == null )
			return;

		if ( callback != null )
			callback.onDragStarted( selected );
		controller.dragging = true;
	}

	@Override
	public void dragSetData( DragSourceEvent event ) {
		// Placeholder data for every type other than the spec's transfer; drop targets here read
		// the items from DragContext instead.
		event.data = new String[]{ "" };

		if ( transferSpec != null ) {
			Transfer currentTransfer = transferSpec.getTransfer();

			// Serializes the items from DragContext only when SWT asks for the spec transfer's
			// data type.
			if ( currentTransfer.isSupportedType( event.dataType ) ) {
				List<?> payload = ( List<?> )DragContext.get();
				event.data = transferSpec.serialize( payload );
			}
		}
	}

	@Override
	public void dragFinished( DragSourceEvent event ) {
		// Cleared whether the drag was dropped or cancelled, so no drop target sees stale items
		// afterwards.
		DragContext.clear();

		// Disposes the drag image, including one supplied by a DragPayload, so a spec cannot reuse
		// an image across drags.
		if ( event.image != null && !event.image.isDisposed() )
			event.image.dispose();

		// Only a drag that dragStart accepted reports onDragFinished; with no callback, the flag
		// is not reset.
		if ( controller.dragging && callback != null ) {
			controller.dragging = false;
			callback.onDragFinished();
		}
	}
}
