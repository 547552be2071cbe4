/*
 * Builds a two-table picker: items move between an available table and a selected table by
 * buttons, popup menus, default actions and drag and drop, and entries in the selected list can be
 * moved up and down. createControl creates both tables, their models and views, the actions and
 * the layout. It must run before any method that reads the models or buttons, because those fields
 * stay null until then. Subclasses supply createSection and may override needsConversion and
 * convert to replace items on their way to the selected side. The static helpers give the
 * package's action and drop classes access to the owner's copying, conversion and return paths.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.miratra.common.gui.GuiFactory;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.WrappingLabel;
import com.miratra.richtext.gui.Section;
import com.miratra.richtext.gui.KeyStroke;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public abstract class DualTableChooser {

	static final Logger2 chooserKey = LoggerFactory.getLogger( "q.dualTableChooser" );

	/**
	 * Passed to MoveAction as insertAfterSelection, so added items go after the selected table's
	 * current selection instead of at the end.
	 */
	private final boolean allowReorder;
	private TableComponent availableTable;
	/**
	 * Package-visible so MoveAction can move items between the two lists directly.
	 */
	TableModel availableModel;
	TableComponent selectedTable;
	TableModel selectedModel;
	/**
	 * View over the selected model; MoveAction asks it for the index after the selection, and the
	 * remove action and the move handlers act on it.
	 */
	TableSelection selectedView;
	private ContentComponent addAction;
	private ContentComponent removeAction;
	private ContentComponent moveUpHandler;
	private ContentComponent moveDownHandler;
	private Button addButton;
	private Button removeButton;

	public DualTableChooser( boolean allowReorder ) {
		this.allowReorder = allowReorder;
	}

	public TableModel getSelectedModel() {
		return selectedModel;
	}

	/**
	 * An unmodifiable view: it reflects later changes to the selected list, but callers cannot
	 * edit the list through it.
	 */
	public List<?> getSelectedItems() {
		return Collections.unmodifiableList( selectedModel.getItems() );
	}

	public TableSelection getSelectedView() {
		return selectedView;
	}

	public Control createControl( String help, @NotNull Composite parent ) {
		if ( parent == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		Composite container = GuiFactory.createComposite( parent );

		// Only the available table allows multiple selection; both tables are configured and sized
		// to 150 by 200.
		availableTable = createTable( Strings2.getAvailableTitle(), true, container );
		availableTable.configure();
		availableTable.setPreferredSize( new Point( 150, 200 ) );
		Control availableControl = availableTable.getControl();
		// Columns are set only on the available table.
		ColumnSpec[] availableColumns = { new ColumnSpec( Strings2.getAvailableTitle(), false ) };
		availableTable.setColumns( availableColumns );
		availableModel = createModel( availableTable );
		TableSelection availableView = TableSelection.create( availableModel );

		selectedTable = createTable( Strings2.getSelectedTitle(), false, container );
		selectedTable.configure();
		selectedTable.setPreferredSize( new Point( 150, 200 ) );
		Control selectedControl = selectedTable.getControl();
		selectedModel = createModel( selectedTable );
		selectedView = TableSelection.create( selectedModel );

		// Runs after both models exist, because it installs drag and drop on their components.
		wireDropTargets();

		// The remove action is created after selectedView because it is built on that view; the up
		// and down handlers share the selected model's live item list.
		addAction = createMoveAction( availableView, allowReorder );
		removeAction = createRemoveAction();
		moveUpHandler = new MoveUpAction( selectedModel.getItems(), selectedView, selectedTable );
		moveDownHandler = new MoveDownAction( selectedModel.getItems(), selectedView, selectedTable );

		// Default actions: the available table runs add, the selected table runs remove.
		availableTable.setDefaultAction( addAction );
		selectedTable.setDefaultAction( removeAction );

		// Arrows are added around each action's own button label to show which way items move.
		addButton = ButtonFactory.create( addAction, container );
		addButton.setText( addButton.getText() + " >>" );
		removeButton = ButtonFactory.create( removeAction, container );
		removeButton.setText( "<< " + removeButton.getText() );

		// Both menus are built after the actions, because they add the action objects created
		// above.
		Menu addMenu = createAddMenu( container.getShell() );
		availableTable.setMenu( addMenu );
		Menu removeMenu = createRemoveMenu( container.getShell() );
		selectedTable.setMenu( removeMenu );

		// Builds a five-by-five grid. Columns 0 to 4 are fill, gap, plain, gap, fill, and rows 0
		// to 4 are fill, plain, gap, plain, fill. So index 2 is the plain column and 1 and 3 are
		// the plain rows, which matches the button positions (1, 2) and (3, 2).
		FormBuilder builder = new FormBuilder( container );
		builder.addFillColumn();
		builder.addGapColumn();
		builder.addColumn();
		builder.addGapColumn();
		builder.addFillColumn();
		builder.addFillRow();
		builder.addRow();
		builder.addGapRow();
		builder.addRow();
		builder.addFillRow();
		builder.addSpanned( availableControl, 0, 0, 5, 1 );
		builder.add( addButton, 1, 2 );
		builder.add( removeButton, 3, 2 );
		builder.addSpanned( selectedControl, 0, 4, 5, 1 );
		// The optional hint adds a gap row and a row, and getLastColumn() + 1 gives 5, the column
		// count, as the span for the label.
		if ( help != null ) {
			builder.addGapRow();
			builder.addRow();
			builder.addSpanned( WrappingLabel.create( help, GuiTheme.getInstance().getHintColor(), 500, container ), builder.getLastRow(), 0, 1, builder.getLastColumn() + 1 );
		}

		return container;
	}

	/**
	 * Valid only after createControl; before it, both buttons are null.
	 */
	public void registerButtons( ChangeListener listener ) {
		listener.attach( addButton );
		listener.attach( removeButton );
	}

	/**
	 * Items in inits are removed from the available side by equals, so an item present in both
	 * lists ends up only on the selected side; inits need not be a subset of allItems.
	 */
	public void setSelectedItems( @NotNull List<?> inits, @NotNull List<?> allItems ) {
		if ( inits == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( allItems == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		List<Object> availableItems = new ArrayList<Object>( allItems );
		availableItems.removeAll( inits );

		CollectionUtils.setContent( selectedModel.getItems(), inits );
		CollectionUtils.setContent( availableModel.getItems(), availableItems );
	}

	/**
	 * The default returns false, so no item is converted: convertForSelection copies its input as
	 * it is, and addItems keeps every item.
	 */
	protected boolean needsConversion( Object item ) {
		return false;
	}

	@NotNull
	protected Object convert( @NotNull Object item ) {
		if ( item == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		throw new UnsupportedOperationException();
	}

	/**
	 * Return path for items removed from the selected side: they are appended to the available
	 * list, then shown and selected there.
	 */
	void addItems( Collection<?> avllist ) {
		Collection<?> newItems = excludeSpecial( avllist );

		availableModel.getItems().addAll( newItems );
		availableTable.showItems( newItems );
		availableTable.setSelection( newItems );
	}

	/**
	 * Keeps, in iteration order, only the items for which needsConversion is false.
	 */
	private Collection<?> excludeSpecial( Collection<?> avllist ) {
		Collection<Object> allowed = new ArrayList<Object>( avllist.size() );
		for ( Object item : avllist ) {
			if ( !needsConversion( item ) )
				allowed.add( item );
		}
		return allowed;
	}

	/**
	 * Fills the selected table's popup menu; an override that skips this implementation also loses
	 * the three registerAction calls, not just the menu entries.
	 */
	protected void fillMenu( MenuBuilder menu ) {
		menu.addAction( removeAction );
		menu.addSeparator();
		menu.addAction( moveUpHandler );
		menu.addAction( moveDownHandler );
		selectedTable.registerAction( removeAction );
		selectedTable.registerAction( moveUpHandler );
		selectedTable.registerAction( moveDownHandler );
	}

	private Menu createAddMenu( Shell parent ) {
		MenuBuilder addMenu = new MenuBuilder( false, parent );
		addMenu.addAction( addAction );
		return addMenu.build();
	}

	private Menu createRemoveMenu( Shell parent ) {
		MenuBuilder removeMenu = new MenuBuilder( false, parent );
		fillMenu( removeMenu );
		return removeMenu.build();
	}

	/**
	 * Creates a SelectionSource and attaches the section that the subclass builds for the title.
	 */
	private TableComponent createTable( String title, boolean multiSelect, Composite page ) {
		TableComponent table = new SelectionSource( multiSelect, page );

		Section section = createSection( title );
		table.setSection( section );

		return table;
	}

	protected abstract Section createSection( String title );

	/**
	 * Each model gets a fresh ItemList, so the two tables never share a backing list.
	 */
	private TableModel createModel( TableComponent table ) {
		TableModel model = new TableModel( table );

		ItemList items = new ItemList();
		model.setItems( items );

		return model;
	}

	private ContentComponent createMoveAction( TableSelection view, boolean allowReorder ) {
		return new MoveAction( this, Strings2.getAddTitle(), null, view, allowReorder );
	}

	/**
	 * Returns a new collection in the same order, with each item that needs conversion replaced by
	 * the result of convert; the input is not changed.
	 */
	Collection<?> convertForSelection( Collection<?> avllist ) {
		Collection<Object> items = new ArrayList<Object>( avllist.size() );
		for ( Object item : avllist ) {
			if ( needsConversion( item ) ) {
				Object converted = convert( item );
				Assertions.check( converted != item );
				Assertions.check( needsConversion( converted ) );

				items.add( converted );
			}
			else
				items.add( item );
		}
		return items;
	}

	private ContentComponent createRemoveAction() {
		return new RemovableItemNode( this, Strings2.getRemoveTitle(), KeyStroke.create( 0, 127 ), selectedView );
	}

	/**
	 * Both tables share one PlanProvider as drag spec and allow only moves. Drops into the
	 * available table go through DropValidator with ListDropSupport; drops into the selected table
	 * go through InsertionHandler with TableDropSupport2, which places them between rows.
	 */
	private void wireDropTargets() {
		DragSpec plan = new PlanProvider( this );
		DragController.install( availableModel.getComponent(), DND.DROP_MOVE, plan );
		ListDropSupport.install( availableModel.getComponent(), createSelectedDropHandler() );
		DragController.install( selectedModel.getComponent(), DND.DROP_MOVE, plan );
		TableDropSupport2.install( selectedModel.getComponent(), createTableDropHandler() );
	}

	private SelectionDropCheck createSelectedDropHandler() {
		return new DropValidator( this );
	}

	private DropHandler createTableDropHandler() {
		return new InsertionHandler( this );
	}

	/**
	 * Shallow copies typed as List<Object>; the item objects themselves are shared, not copied.
	 */
	static List<Object> asItems( List<?> items ) {
		return copyList( items );
	}

	/**
	 * Static bridges that route the package's drop and action classes to the owner's conversion
	 * and return paths.
	 */
	static Collection<?> prepareForAdding( DualTableChooser owner, Collection<?> items ) {
		return owner.convertForSelection( items );
	}

	static void handleRemoved( DualTableChooser owner, Collection<?> items ) {
		owner.addItems( items );
	}

	static List<Object> copyList( List<?> items ) {
		List<Object> copy = new ArrayList<Object>( items.size() );
		for ( Object item : items )
			copy.add( item );
		return copy;
	}
}
