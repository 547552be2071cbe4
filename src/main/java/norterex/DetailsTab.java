/*
 * Builds the refs details tab, which cannot be closed. createContent creates the refs view, adds a
 * drop handler when drop support is enabled, and stores a new RefModels on the owner.
 * createToolBar reads owner.refModels to fill a scheme viewer, and RevisionTextProvider labels
 * read it too, so that field must be set before the toolbar is built. The viewer and the refs view
 * are linked both ways, through DetailsSelectionHandler for user choices and
 * DetailsRevisionListener for scheme changes.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import com.miratra.richtext.gui.AbstractTab;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.GuiWidgets;
import com.miratra.richtext.gui.FramedComposite;
import com.miratra.richtext.gui.TabHost;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

class DetailsTab extends AbstractTab
{
  private Control pane;
  private Control detailsControl;
  final RefsDetailsView owner;

  DetailsTab(RefsDetailsView owner, @NonNls String id, String title, TabHost host)
  {
    super(id, title, host);
    this.owner = owner;
  }

  @Override
  public boolean isCloseable()
  {
    return false;
  }

  @NotNull
  @Override
  protected Control createToolBar(@NotNull Composite parent)
  {
    Composite panel = GuiWidgets.createComposite(parent);

    pane = owner.refsView.getHeader().createControl(panel);

    final RevisionTextProvider revisionText = new RevisionTextProvider(this, null, panel);
    revisionText.setInput(owner.refModels.getModels());
    revisionText.addSelectionListener(new DetailsSelectionHandler(this, revisionText));
    owner.refsView.addSchemeListener(new DetailsRevisionListener(this, revisionText));
    detailsControl = revisionText.getControl();
    detailsControl.setFont(GuiTheme.getFonts().getBaseFont());

    FormBuilder form = new FormBuilder(panel);
    form.gap();
    form.beginGroup();
    form.gap();
    form.finish();
    form.add(pane, 0, 0, 1, 1, false, true, false, true);
    form.add(detailsControl, 0, 2, 1, 1, false, false, false, false);
    return panel;
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent)
  {
    FramedComposite builder = FramedComposite.create(parent);

    owner.refsView.create(owner.services.getConfiguration(), owner.viewState, builder.getInner());
    // The drop handler is only installed when drop support is enabled; otherwise this tab attaches
    // none.
    if (owner.dropSupport.isEnabled())
    {
      owner.refsView.setDropHandler(new RefDropHandler(owner.services.getModel(), owner, owner.dropCallback));
    }

    // Created after the refs view exists, since it is built from that view; the toolbar's scheme
    // viewer reads its models and labels from this field.
    owner.refModels =
      new RefModels(owner.refsView, owner.services.getModel());

    return builder.getOuter();
  }

  @NotNull
  @Override
  protected Set getFocusControls()
  {
    return Collections.singleton(owner.refsView.getControl());
  }

  @Override
  protected Set getSelectionControls()
  {
    // Both controls come from createToolBar and stay null until it has run.
    return CollectionUtils.asSet(pane, detailsControl);
  }
}
