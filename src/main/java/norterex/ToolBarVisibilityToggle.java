/*
 * A checkable content component that shows or hides a toolbar according to the visibility flag of
 * the subclass's ToolbarBuilder. onToggle flips the flag and then calls updateVisibility.
 * updateVisibility sets the check mark and the toolbar's visibility from the flag, then lays out
 * the toolbar's parent again.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public abstract class ToolBarVisibilityToggle extends ContentComponent {

    protected abstract ToolbarBuilder getPreferenceState();

    protected abstract ToolBar getToolBar();

    protected ToolBarVisibilityToggle() {
        this.setCheckable(true);
    }

    @Override
    protected void onToggle() {
        ToolbarBuilder state = this.getPreferenceState();
        state.setVisible(!state.isVisible());
        this.updateVisibility();
    }

    public void updateVisibility() {
        boolean visible = this.getPreferenceState().isVisible();
        this.setChecked(visible);
        ToolBar toolBar = this.getToolBar();
        // When the toolbar already matches, the relayout is skipped, but the check mark has still
        // been updated above.
        if (toolBar.getVisible() == visible) {
            return;
        }
        toolBar.setVisible(visible);
        Composite composite = toolBar.getParent();
        if (composite.isVisible()) {
            // Redraw is suspended only while a visible parent lays out, and the finally block
            // turns it back on even if layout throws.
            composite.setRedraw(false);
            try {
                composite.layout();
            }
            finally {
                composite.setRedraw(true);
            }
        } else {
            composite.layout();
        }
    }
}
