/*
 * Lays out an OptionsDialog body as two columns with no margins. The dialog's left panel does not
 * grab extra width, while the panel from OptionsDialog.createPanel takes all remaining width. Both
 * panels fill the height.
 */
package norterex;

import com.miratra.common.gui.Factory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class SplitPanelFactory implements Factory<Composite, Control> {

    final OptionsDialog owner;

    SplitPanelFactory(OptionsDialog owner) {
        this.owner = owner;
    }

    @NotNull
    public Control create(@NotNull final Composite parent) {
        final Composite detailsPanel = new Composite(parent, SWT.NONE);
        // Passing false leaves the columns unequal, so each column sizes to its own content.
        final GridLayout detailsLayout = new GridLayout(2, false);
        detailsLayout.marginHeight = 0;
        detailsLayout.marginWidth = 0;
        detailsPanel.setLayout(detailsLayout);

        this.owner.createLeftPanel(detailsPanel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        OptionsDialog.createPanel(this.owner, detailsPanel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        return detailsPanel;
    }

}
