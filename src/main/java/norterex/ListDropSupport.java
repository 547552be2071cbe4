package norterex;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Enables drop operations into an existing table. It can be combined with {@link DragController}
 * to enable both drag _and_ drop operations, but it can also be used to enable dropping
 * without also enabling dragging.
 *
 * @see #install(TableComponent, SelectionDropCheck)
 */
public final class ListDropSupport extends TableDropSupport {

	private final SelectionDropCheck handler;

	/**
	 * Installs drop support on the given table.
	 *
	 * @param target table to enable drop support for
	 * @param handler used for drop operations
	 */
	public static void install( @NotNull TableComponent target, @NotNull SelectionDropCheck handler ) {
		if ( target == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( handler == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		new ListDropSupport( target, handler );
	}

	public ListDropSupport( @NotNull TableComponent target, @NotNull SelectionDropCheck handler ) {
		super( target );
		if ( target == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( handler == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		this.handler = handler;
	}

	@Override
	protected int computeDropFeedback( @NotNull List<?> items, @NotNull Point dropAt, @NotNull TableComponent host ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( dropAt == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
		if ( host == null )
			throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );

		if ( !handler.canAccept( items ) )
			return DND.FEEDBACK_NONE;

		return DND.FEEDBACK_SELECT;
	}

	@Override
	protected void moveItems( @NotNull List<?> items, int targetRow ) {
		if ( items == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		handler.accept( items );
	}
}
