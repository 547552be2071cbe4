/*
 * Checkbox in PullDialog that shows the pull summary; toggling it rewrites its own text through
 * the dialog.
 */
package norterex;

import com.miratra.richtext.gui.CheckBoxField;

import org.eclipse.swt.widgets.Composite;

class MergeSummaryCheck extends CheckBoxField {

    final PullDialog dialog;

    MergeSummaryCheck(PullDialog dialog, String text, Composite composite) {
        super(text, composite);
        this.dialog = dialog;
    }

    @Override
    protected void onSelectionChanged(boolean selected) {
        // The base handling runs first, then the dialog recomputes the summary text for the new
        // checked state.
        super.onSelectionChanged(selected);
        PullDialog.access$200(dialog, selected);
    }
}
