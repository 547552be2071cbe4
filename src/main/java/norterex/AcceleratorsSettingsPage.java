/*
 * Action that opens the accelerators customization dialog for a settings tab. run takes the
 * store's selected keys and the index array it receives, and passes them with the registries, menu
 * bar, dialog factory and window to a new CustomizeAcceleratorsTab. The dialog gets an
 * AcceleratorsSaveAction, so a save notifies the settings store for this page's tab.
 */
package norterex;

import com.miratra.richtext.gui.DialogFactory;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class AcceleratorsSettingsPage extends IndexedAction {
    private final ActionList store;
    private final HostRegistry hostRegistry;
    private final ToolbarBuilder settingsContext;
    /**
     * Read by AcceleratorsSaveAction together with settingsStore, hence package access.
     */
    final String tabName;
    private final ActionRegistry settingsView;
    private final MenuBar listener;
    private final DialogFactory dialog;
    final PathChangeNotifier settingsStore;
    private final OwnerWindow projectContext;

    /**
     * Every argument is checked in order, and the first null throws IllegalArgumentException
     * before any field is assigned.
     */
    public AcceleratorsSettingsPage(@NotNull ToolbarBuilder settingsContext, @NotNull String tabName, @NotNull HostRegistry hostRegistry, @NotNull ActionList store, @NotNull ActionRegistry settingsView, @NotNull MenuBar listener, @NotNull DialogFactory dialog, @NotNull PathChangeNotifier settingsStore, @NotNull OwnerWindow projectContext) {
        super(1);
        if (settingsContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (tabName == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (hostRegistry == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (store == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (settingsView == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (listener == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else if (dialog == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        } else if (settingsStore == null) {
            throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
        } else if (projectContext == null) {
            throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
        }
        this.hostRegistry = hostRegistry;
        this.store = store;
        this.settingsContext = settingsContext;
        this.tabName = tabName;
        this.settingsView = settingsView;
        this.listener = listener;
        this.dialog = dialog;
        this.settingsStore = settingsStore;
        this.projectContext = projectContext;
    }

    @Override
    protected void run(int[] indexes) {
        Set selected = this.store.getSelectedKeys();
        CustomizeAcceleratorsTab tab = new CustomizeAcceleratorsTab(this.hostRegistry, this.settingsContext, this.settingsView, this.listener, selected, indexes, this.dialog, this.projectContext);
        tab.open(new AcceleratorsSaveAction(this));
    }
}
