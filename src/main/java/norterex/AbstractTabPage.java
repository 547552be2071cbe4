/*
 * Abstract tab page hosted by a project view. Subclasses build its control, handle activation,
 * attach to a shell, refresh, toggle enabled state, supply actions and toolbar, and start clones.
 * hasProject is true exactly when the session view reports a non-null session.
 */
package norterex;

import com.miratra.richtext.gui.PanelLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractTabPage implements SessionView {
    public abstract Control createControl(Composite parent);

    public abstract void onActivate();

    public abstract void attach(Shell shell, ContentComponent contentComponent);

    public abstract void refresh2();

    public abstract CompareState getToolbar();

    public abstract void setEnabledState(boolean enabled);

    public abstract void dispose();

    public abstract ActionList getStore();

    public abstract ToolbarBuilder getSettings();

    public abstract ActionHost createAction(ExternalEditorTool tool);

    public abstract void startClone(String url);

    public final boolean hasProject() {
        return getSession() != null;
    }

    protected AbstractTabPage() {
    }

    /**
     * Builds the status panel's control before laying out one form row. On macOS a spacer goes
     * first; then the panel layout's control is placed at the left and the status control at the
     * right, both at offset 0.
     */
    protected void layoutPanels(ProjectViewTab projectViewTab, PanelLayout panelLayout, StatusPanel statusPanel, Composite composite) {
        Control control = statusPanel.buildPanel(projectViewTab, composite);
        FormBuilder builder = new FormBuilder(composite);
        builder.startRow();
        if (Platform.isMacOs()) {
            builder.addSpacer();
        }

        builder.place(panelLayout.getControl(), builder.getLeft(), 0);
        builder.place(control, builder.getRight(), 0);
    }
}
