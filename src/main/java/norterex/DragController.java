/*
 * Turns a press on a table into a drag of its current selection. install builds a controller that
 * registers a DragSourceListener2 on the table, and that listener calls collectItems when a drag
 * starts. collectItems checks that the press lies in the allowed column, asks the DragSpec for a
 * payload, publishes the items through DragContext and sets event.doit. The dragging flag is
 * shared with the listener, so the finish callback fires only for drags whose start was accepted.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

public final class DragController {

	private final TableComponent host;
	private final DragSpec spec;
	/**
	 * Set by DragSourceListener2 after collectItems accepts a drag, and cleared in dragFinished
	 * only when a callback exists.
	 */
	boolean dragging;

	/**
	 * Same as the four-argument install, with no DragCallback.
	 */
	public static void install( @NotNull TableComponent host,
								int operations,
								@NotNull DragSpec spec ) {
		if ( host == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( spec == null )
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );

		install( host, operations, spec, null );
	}

	public static void install( @NotNull TableComponent host,
								int operations,
								@NotNull DragSpec spec,
								DragCallback callback ) {
		if ( host == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( spec == null )
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );

		// The controller is not returned; its constructor registers it on host.
		new DragController( host, spec, operations, callback );
	}

	private DragController( @NotNull TableComponent host,
							@NotNull DragSpec spec,
							int operations,
							DragCallback callback ) {
		if ( host == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( spec == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		this.host = host;
		this.spec = spec;

		// The DragTransfers instance always comes first, and the spec's transfer is appended when
		// there is one, so the array has one or two entries.
		List<Transfer> transfers = new ArrayList<Transfer>( 2 );
		transfers.add( DragTransfers.getInstance() );
		TransferSpec transferSpec = spec.getTransferSpec();
		if ( transferSpec != null )
			transfers.add( transferSpec.getTransfer() );

		// The listener gets the same transferSpec, so dragSetData serializes for exactly the
		// transfer registered here.
		host.addDragSource( operations, transfers.toArray( new Transfer[transfers.size()] ), new DragSourceListener2( this, callback, transferSpec ) );
	}

	/**
	 * Called from dragStart; returns the items to drag, or null to refuse, and sets event.doit to
	 * match.
	 */
	final List<?> collectItems( DragSourceEvent event ) {
		// Starts refused, so every early null return leaves the drag cancelled; only the full path
		// at the end sets doit back to true.
		event.doit = false;

		TableItem item = host.getTable().getItem( new Point( event.x, event.y ) );
		if ( item == null )
			return null;

		// getOperations is read as a column index. With -1 the press may be in any column of the
		// hit row; any other value requires it to be inside that column.
		int dragColumn = spec.getOperations();
		if ( dragColumn == -1 ) {
			boolean dragAllColumns = false;
			for ( int iColumn = 0; iColumn <= host.getColumns().size(); ++iColumn ) {
				if ( item.getBounds( iColumn ).contains( event.x, event.y ) ) {
					dragAllColumns = true;
					break;
				}
			}
			if ( !dragAllColumns )
				return null;
		}
		else if ( !item.getBounds( dragColumn ).contains( event.x, event.y ) )
			return null;

		// The drag carries the table's whole selection, not just the row under the pointer; an
		// empty selection refuses the drag.
		List<?> items = host.getSelection();
		if ( items.isEmpty() )
			return null;

		// The spec may filter or replace the items, and an empty result also refuses the drag.
		DragPayload payload = spec.createPayload( items, event.x );
		items = payload.getItems();
		if ( items.isEmpty() )
			return null;

		// Offsets are copied only along with an image, so a payload without one leaves the event's
		// image and offsets as they were.
		Image image = payload.getImage();
		if ( image != null ) {
			event.image = image;
			event.offsetX = payload.getOffsetX();
			event.offsetY = payload.getOffsetY();
		}

		// Publishes the items where dragSetData and the drop targets read them; dragFinished
		// clears them.
		DragContext.set( items );

		event.doit = true;
		return items;
	}
}
