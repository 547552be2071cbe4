/*
 * Gives text components access to shared settings, colors and render context taken from a
 * ComponentProvider, and keeps a list of listeners that must follow preference changes. The
 * constructor subscribes a SettingsListener to the "settings.preferences.textcomponents" path.
 * When that path changes, notifyListeners pushes the provider's current settings to each listener
 * and then asks it to refresh.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

final class ComponentRegistry implements ConfigStore2 {
    /**
     * A plain list: a listener added twice is called twice, and removeListener drops one
     * occurrence.
     */
    private final List listeners = new ArrayList();
    private final ClientFactory settings;
    private final ComponentProvider context;

    public ComponentRegistry(ClientFactory settings, ComponentProvider context, PathChangeNotifier notifier) {
        this.settings = settings;
        this.context = context;
        notifier.addListener("settings.preferences.textcomponents", new SettingsListener(this));
    }

    public ClientFactory getSettings() {
        return this.settings;
    }

    public PreferenceStore getPreferences() {
        // Preferences and repository options are both served by the same getColors() object.
        return this.context.getColors();
    }

    public RepositoryOptions getRepositoryOptions() {
        return this.context.getColors();
    }

    public MergeColorScheme createPainter(Display display) {
        return DefaultMergeColorScheme.create(this.context.getPaintContext(), display);
    }

    /**
     * The listener receives the current settings before it is stored, so it is in step even if no
     * change ever arrives.
     */
    public void addListener(TextComponentListener refreshListener) {
        refreshListener.update(this.context.getSettings());
        this.listeners.add(refreshListener);
    }

    public void removeListener(TextComponentListener refreshListener) {
        this.listeners.remove(refreshListener);
    }

    public ViewModel getViewModel() {
        return this.context.getColors().getViewModel();
    }

    public int getCount() {
        return this.context.getColors().getCount();
    }

    public RenderContext getNonNullContext() {
        RenderContext renderContext = this.context.getContext();
        if (renderContext != null) {
            return renderContext;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Each listener gets update before refresh, so its refresh sees the new values. Listeners must
     * not add or remove listeners from these callbacks, because the list is iterated live.
     */
    final void notifyListeners() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            TextComponentListener refreshListener = (TextComponentListener) it.next();
            refreshListener.update(this.context.getSettings());
            refreshListener.refresh();
        }
    }
}
