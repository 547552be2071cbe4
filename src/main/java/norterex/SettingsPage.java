/*
 * Builds a page whose header and content both come from a BranchPanel. The header holds a toolbar,
 * which is stored back into the panel's toolBar field. The content wraps the panel's own content
 * in a frame. The panel's tree is made inactive after creation and is the page's only focus
 * control, so owner.tree must be set once createContent returns.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.common.gui.AbstractPage;
import com.miratra.richtext.gui.FramedComposite;
import com.miratra.common.gui.PageTitle;
import com.miratra.common.gui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class SettingsPage extends AbstractPage {

    final BranchPanel owner;

    SettingsPage(final BranchPanel owner, String id, String shortTitle, PageTitle title) {
        super(id, shortTitle, title);
        this.owner = owner;
    }

    @Override
    protected Control createHeaderControl(@NotNull final Composite parent) {
        final Composite panel = WidgetFactory.createPanel(parent);
        owner.toolBar = WidgetFactory.createToolBar(panel);

        final FormBuilder builder = new FormBuilder(panel);
        builder.noMargins();
        builder.startRow();
        builder.addControl(owner.toolBar, 0, 0, false, true, false, true);

        return panel;
    }

    @NotNull
    @Override
    protected Control createContentControl(@NotNull final Composite parent) {
        final FramedComposite result = FramedComposite.create(parent);
        final Control control = owner.createContent(result.getContent());
        owner.tree.setActive(false);
        // Registers a PageDisposeListener for this page on the inner control's dispose event. The
        // page itself returns the frame's root.
        control.addListener(SWT.Dispose, new PageDisposeListener(this));
        return result.getRoot();
    }

    @Override
    protected Set getFocusControls() {
        return Collections.singleton(owner.tree.getControl());
    }

}
