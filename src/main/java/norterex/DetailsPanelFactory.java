/*
 * Builds the details area of an OptionsDialog: a grid composite with 10-pixel margins that holds
 * one LinkLabel. The label is written into the dialog's infoViewer field, so the dialog can use
 * infoViewer only after create has run. Activated links go to a TextChangeListener.
 */
package norterex;

import com.miratra.common.gui.Factory;
import com.miratra.richtext.gui.LinkLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DetailsPanelFactory implements Factory<Composite, Control> {

    final OptionsDialog owner;

    DetailsPanelFactory(OptionsDialog owner) {
        this.owner = owner;
    }

    @NotNull
    public Control create(@NotNull final Composite parent) {
        final Composite detailsPanel = new Composite(parent, SWT.NONE);
        final GridLayout detailsLayout = new GridLayout();
        detailsLayout.marginHeight = 10;
        detailsLayout.marginWidth = 10;
        detailsPanel.setLayout(detailsLayout);

        this.owner.infoViewer = new LinkLabel(detailsPanel, true);
        // Both grab flags are true, so the label takes all the space the single-column grid gives
        // it.
        this.owner.infoViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.owner.infoViewer.setLinkHandler(new TextChangeListener(this));

        return detailsPanel;
    }

}
