/*
 * Shows a dialog that lists a hosting provider's repositories and yields the one chosen. The
 * constructor sets the title, a disabled Select button and the saved window size. createControl
 * then builds the table from the provider's columns, and onOpen hands a ProjectsLoader to the
 * client factory. setRepositories fills the table on the GUI thread and selects the first row.
 * onCreated captures the selected row so that getSelection can return its URL.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Column;
import com.miratra.richtext.gui.GuiTheme;

final class HostingProjectsPage extends AbstractDialog {
	private final HostingProviders hostingProviders;
	private final ClientFactory clientFactory;
	private final SettingsHolder settings;
	private final Provider provider;
	SelectionSource table;
	private RepositoryLocation selected;

	public HostingProjectsPage(@NotNull Provider provider, @NotNull SettingsHolder settings, @NotNull HostingProviders hostingProviders, @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner) {
		super(268437616, owner);
		this.settings = settings;
		this.hostingProviders = hostingProviders;
		this.clientFactory = clientFactory;
		this.provider = provider;
		this.setTitle(provider.getDisplayName() + " Projects");
		this.getButtonBar().setOkText("Select");
		this.getButtonBar().setOkEnabled(false);
		// The window size here and the table state in createControl share one storage key. For
		// example, provider id "lab" gives "hostingProvider.lab.repository".
		this.setSize(hostingProviders.getStorage().getWindowState("hostingProvider." + provider.getId() + ".repository"));
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull Composite parent) {
		this.table = new SelectionSource(true, parent);
		Iterator iterator = this.provider.getColumns().iterator();

		while (iterator.hasNext()) {
			Column column = (Column) iterator.next();
			this.table.addColumn(column);
		}

		this.table.packColumns();
		this.table.setInitialSize(5, 350);
		this.table.addSelectionListener(new ProjectsPageListener(this));
		this.table.setDefaultButton(this.getOkButton(), null);
		this.table.setTableState(this.hostingProviders.getStorage().getTableState("hostingProvider." + this.provider.getId() + ".repository"));
		Control control = this.table.getControl();
		return control;
	}

	@Override
	protected void onOpen() {
		super.onOpen();
		this.clientFactory.submit(new ProjectsLoader(this.settings, this.hostingProviders, this, this.provider, this.clientFactory, this.getShell()));
	}

	@Override
	protected void onCreated() {
		// getSelection reads this field, so calling it before this step finds null and fails.
		this.selected = (RepositoryLocation) Assertions.notNull(this.table.getSelectedItem());
		super.onCreated();
	}

	public Url getSelection() {
		return this.selected.getUrl();
	}

	public void setRepositories(List repositories) {
		GuiTheme.checkThread();
		this.table.setItems(repositories);
		// An empty list leaves no row selected.
		if (repositories.size() > 0) {
			this.table.selectFirst();
		}

	}

	public void onCancel() {
		// Only a dialog that is still showing gets closed, so a cancel arriving after the dialog
		// is gone does nothing.
		if (this.isShowing()) {
			this.close(-1);
		}
	}
}
