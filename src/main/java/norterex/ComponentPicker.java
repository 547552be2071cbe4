/*
 * Builds a view panel whose content is a DetailsPanel scroll pane wrapped in a framed composite.
 * createContent collects the focusable controls of that pane, keeps the first as the primary
 * control and the rest as other controls, then resets the owner's selection. getPrimaryControls
 * and getOtherControls hand those controls out, so they depend on createContent having run first.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ComponentPicker extends com.miratra.richtext.gui.ViewPanel
{
  private Control primaryControl;
  private Set otherControls;
  final DetailsPanel owner;

  ComponentPicker(DetailsPanel owner, String title, String helpTopic, com.miratra.richtext.gui.PanelShortcut shortcut)
  {
    super(title, helpTopic, shortcut);
    this.owner = owner;
  }

  @NotNull
  protected Composite createContent(@NotNull Composite parent)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    com.miratra.richtext.gui.FramedComposite actions = com.miratra.richtext.gui.FramedComposite.create(parent);

    Composite detail = this.owner.createScrollPane(actions.getInner());

    // The collected order decides which control becomes primary; the assertion requires the pane
    // to hold at least one focusable control.
    Iterator focusOrder = com.miratra.richtext.gui.WidgetUtils.collectFocusable(detail, true).iterator();
    Assertions.check(focusOrder.hasNext());
    this.primaryControl = ((Control)focusOrder.next());
    this.otherControls = new HashSet();
    while (focusOrder.hasNext()) {
      this.otherControls.add(focusOrder.next());
    }

    this.owner.setSelection(null, true);

    Composite result = actions.getOuter();

    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }

    return result;
  }

  @Override
  protected Set getPrimaryControls()
  {
    // Before createContent runs, this field is null and the singleton holds null.
    return Collections.singleton(this.primaryControl);
  }

  @Override
  protected Set getOtherControls()
  {
    // Collections.unmodifiableSet throws on a null set, so calling this before createContent
    // fails.
    return Collections.unmodifiableSet(this.otherControls);
  }

  @Override
  protected Control createControl(Composite parent)
  {
    // Delegates, so controls created by the framework get the same focus setup.
    return createContent(parent);
  }
}
