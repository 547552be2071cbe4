/*
 * Dialog with two tabs, one for key bindings and one for the scheme, both over the same action
 * registry. The constructor only builds the panels. createControl creates the tab folder and both
 * tabs, selects a tab from the one-element index array, then fills the keys panel from the host
 * registry and the scheme panel from the toolbar builder and selected keys. Saving writes both
 * panels back before the base save, and closing stores the selected tab index into the caller's
 * array.
 */
package norterex;

import com.miratra.richtext.gui.DialogFactory;
import com.miratra.richtext.gui.TabFactory;
import java.util.Set;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

final class CustomizeAcceleratorsTab extends AbstractDialog {
    private final ToolbarBuilder settingsContext;
    private final HostRegistry host;
    private final Set selectedKeys;
    private final int[] selectedIndex;
    private final KeysPanel keysPanel;
    private final SchemePanel schemePanel;
    private TabFolder tabFolder;

    public CustomizeAcceleratorsTab(@NotNull HostRegistry host, @NotNull ToolbarBuilder settingsContext, @NotNull ActionRegistry actionRegistry, @NotNull MenuBar menuBar, @NotNull Set selectedPaths, @NotNull int[] selectedLineNos, @NotNull DialogFactory dialogFactory, @NotNull OwnerWindow ownerWindow) {
        super(268437616, ownerWindow);
        if (host == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (settingsContext == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (actionRegistry == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (menuBar == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (selectedPaths == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (dialogFactory == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        } else if (ownerWindow == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        }
        // The index array must have exactly one element, whose value lies between 0 and 1 as
        // Ranges.contains defines it, matching the two tabs created later.
        Assertions.check(selectedLineNos.length == 1);
        Assertions.check(Ranges.contains(0L, selectedLineNos[0], 1L));
        this.settingsContext = settingsContext;
        this.host = host;
        this.selectedKeys = selectedPaths;
        this.selectedIndex = selectedLineNos;
        this.setTitle("Customize");
        this.setSize(dialogFactory.getIcon("customize", 600));
        this.keysPanel = KeysPanel.create(menuBar, actionRegistry, ownerWindow);
        this.schemePanel = new SchemePanel(actionRegistry);
    }

    @Override
    protected Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The keys tab is created first and the scheme tab second, giving them indices 0 and 1
            // for the selection below.
            this.tabFolder = TabFactory.createTabFolder(parent);
            this.keysPanel.setTab(TabFactory.createTab(this.tabFolder, this.keysPanel.getTitle()));
            this.schemePanel.setTab(TabFactory.createTab(this.tabFolder, this.schemePanel.getTitle()));
            this.tabFolder.setSelection(this.selectedIndex[0]);
            this.keysPanel.refresh(this.host);
            this.schemePanel.load(this.settingsContext, this.selectedKeys);
            TabFolder tabFolder = this.tabFolder;
            if (tabFolder == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return tabFolder;
            }
        }
    }

    @Override
    protected void saveSettings() {
        // Both panels are saved before the base class's save runs.
        this.keysPanel.save(this.host);
        this.schemePanel.save(this.settingsContext);
        super.saveSettings();
    }

    @Override
    protected void close(int status) {
        // Records the tab shown at close into the caller's array before the base close.
        this.selectedIndex[0] = this.tabFolder.getSelectionIndex();
        super.close(status);
    }
}
