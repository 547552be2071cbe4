package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

/**
 * Base drop target for a table. The constructor registers a DropTarget that accepts only moves of
 * DragTransfers data and hands this object to a TableDropListener. onDragOver and onDrop take the
 * dragged items from DragContext rather than from the transfer data, so only drags that put a List
 * there are handled. Subclasses decide feedback in computeDropFeedback and perform the drop in
 * moveItems.
 */
abstract class TableDropSupport {

	private final TableComponent host;

	protected TableDropSupport( @NotNull TableComponent host ) {
		if ( host == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		this.host = host;

		Control control = host.getControl();

		// Accepts only moves, and only DragTransfers, the one transfer type DragController always
		// registers.
		DropTarget dropTarget = new DropTarget( control, DND.DROP_MOVE );
		Transfer transfer = DragTransfers.getInstance();
		dropTarget.setTransfer( new Transfer[]{ transfer } );
		dropTarget.addDropListener( new TableDropListener( this ) );
	}

	protected abstract int computeDropFeedback( @NotNull List<?> items, @NotNull Point dropAt, @NotNull TableComponent host );

	final void onDragOver( DropTargetEvent event ) {
		Object content = DragContext.get();
		// Content that is not a List leaves the event's detail and feedback unchanged.
		if ( !( content instanceof List<?> ) )
			return;

		List<?> items = ( List<?> )content;

		// SWT drop events carry display coordinates; mapping from null into the table makes them
		// table-relative, as getItem needs.
		Point dropAt = toTableLocal( event );

		int feedback = computeDropFeedback( items, dropAt, host );
		if ( feedback != DND.FEEDBACK_NONE ) {
			// ORed so feedback flags already set on the event are kept; DROP_MOVE accepts, and
			// DROP_NONE below refuses the drop here.
			event.feedback |= feedback;
			event.detail = DND.DROP_MOVE;
		}
		else
			event.detail = DND.DROP_NONE;
	}

	final void onDrop( DropTargetEvent event ) {
		Object content = DragContext.get();
		if ( !( content instanceof List<?> ) ) {
			// Reports that no move happened.
			event.detail = DND.DROP_NONE;
			return;
		}

		List<?> items = ( List<?> )content;

		Point dropAt = toTableLocal( event );

		// Passes the local x coordinate; the position itself comes from state the subclass saved
		// during the last drag-over.
		moveItems( items, dropAt.x );

		// Redraws the table after the handler has changed its content.
		host.refresh();
	}

	private Point toTableLocal( DropTargetEvent event ) {
		Table table = ( Table )host.getControl();
		Display display = table.getDisplay();
		return display.map( null, table, event.x, event.y );
	}

	protected abstract void moveItems( @NotNull List<?> items, int targetRow );
}
