/*
 * Checkbox item that works as a branch filter by passing every query to a SelectionModel. accepts,
 * evaluate and matches read its selected, tri-state and partial states, and apply writes a
 * BranchSelection into it. On construction it installs itself as the FilterHolder's delegate, and
 * its only button is a BranchMenuItem.
 */
package norterex;

public abstract class BranchSelectionItem extends CheckboxItem implements Filter {
	private final SelectionModel branches;
	private final FilterHolder owner;

	protected BranchSelectionItem(SelectionModel selectionModel, FilterHolder owner, OwnerWindow window) {
		super(268437616, "Select shown branches",
			"Select the branches for which to show commits in the graph.", null, window);
		if (selectionModel == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		if (owner == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		if (window == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		this.branches = selectionModel;
		this.owner = owner;
		// The holder receives this object before any subclass constructor body runs, so subclass
		// fields still hold their defaults if the holder calls back at once.
		owner.setDelegate(this);
		this.setLabel("Select Branches");
	}

	public boolean accepts(BranchRef branch) {
		if (branch == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		return this.branches.isSelected(branch);
	}

	public Boolean evaluate(RemoteItem item) {
		if (item == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		return this.branches.getSelectionState(item);
	}

	public boolean matches(RemoteItem item) {
		if (item == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		return this.branches.isPartiallySelected(item);
	}

	public final void apply(BranchSelection selection) {
		if (selection == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		this.branches.applySelection(selection);
	}

	@Override
	protected final void addButtons(ItemBuilder builder) {
		if (builder == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		// The built BranchMenuItem, made with the default label and -1, replaces this item's
		// current one through setItem.
		this.setItem(builder.createItem(new BranchMenuItem(this, Strings2.getDefaultLabel(), -1), Alignment.DEFAULT));
	}

	@Override
	protected final void onStateChanged(boolean selected) {
	}

	public final FilterHolder getOwner() {
		return this.owner;
	}
}
