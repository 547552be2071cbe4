/*
 * Dialog panel for choosing a repository root in a ref tree, with a checkbox to include tracked
 * remote branches. The constructor builds the RefTreeModel and sizes the panel from stored bounds.
 * createControl puts the tree above the checkbox, and applySelection marks the given repository in
 * the tree. The checkbox writes back into the shared settings through RemoteBranchToggleListener,
 * which reaches the package-visible settings field.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class RootSelectorPanel extends BranchSelectionItem {

	private final FileLocation repo;
	private final boolean checked;
    /**
     * Package-visible for RemoteBranchToggleListener, which writes the checkbox state here.
     */
    final RootSelectorSettings settings;
	private final RefTreeModel selector;

	public RootSelectorPanel(final FileLocation repo, final boolean checked, final RootSelectorSettings settings,
			final RefTreeProvider selectorSource, final com.miratra.common.gui.WindowSettings panelFactory, final OwnerWindow ownerWindow) {
		super(settings, new FilterHolder(), ownerWindow);
		if (repo == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (settings == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (selectorSource == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (panelFactory == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (ownerWindow == null) {
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		this.repo = repo;
		this.checked = checked;
        this.settings = settings;
        this.selector = RefTreeModel.create(selectorSource, getOwner(), new RefTreeBuilder(true, true, true, true, false));
        // The bounds are stored under the key git.log.rootSelector, with 400 and 330 as the
        // default size.
        initPanel(panelFactory.getBounds("git.log.rootSelector", 400, 330));
	}

    @Override
	protected Control createControl(final Composite composite) {
		if (composite == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
        final Composite container = com.miratra.common.gui.GuiUtils.createComposite(composite);
        final Control control = selector.createControl(container);
        selector.setMenuHost((com.miratra.richtext.gui.MenuHost) null);

        final EnterpriseCheckBox checkBox = new EnterpriseCheckBox("Include tracked remote branches", container);
        // The box starts from settings.isChecked(). Each later change is written back through
        // setIncludeRemotes by RemoteBranchToggleListener.
        checkBox.setSelected(settings.isChecked());
        checkBox.addChangeListener(new RemoteBranchToggleListener(this, checkBox));
        checkBox.addChangeListener(ChangeListener.create());

		// The layout has three rows and one filling column: the tree goes in fill row 0, row 1 is
		// a gap, and the checkbox sits in row 2.
		final FormBuilder builder = new FormBuilder(container);
		builder.addFillRow();
		builder.addGapRow();
		builder.addRow();
		builder.addFillColumn();
		builder.add(control, 0, 0);
		builder.add(checkBox.getControl(), 2, 0, true, true, true, false);
        if (container == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return container;

    }

    @Override
	protected void applySelection() {
		// The base selection runs first, then the tree selects repo using the checked flag given
		// to the constructor.
		super.applySelection();
		selector.setSelection(repo, checked, true);
	}
}
