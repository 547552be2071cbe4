/*
 * Makes a model's table reorderable within itself by drag and drop: DefaultDragSpec drags the
 * selection from column 0, and ModelDropHandler moves the dropped items to the chosen gap between
 * rows.
 */
package norterex;

import org.eclipse.swt.dnd.DND;
import org.jetbrains.annotations.NotNull;

public final class ListDndSetup {

	public static void install( @NotNull TableModel model ) {
		if ( model == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		TableComponent table = model.getComponent();

		DragController.install( table, DND.DROP_MOVE, new DefaultDragSpec() );
		TableDropSupport2.install( table, new ModelDropHandler( model ) );
	}
}
