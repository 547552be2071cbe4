/*
 * Builds the message section: a padded composite holding the panel's message text widget, which it
 * stores straight into the panel's messageText field so that showCommit can fill it.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class MessageSectionBuilder implements com.miratra.richtext.gui.ControlFactory {
  final CommitDetailsPanel owner;

  MessageSectionBuilder(CommitDetailsPanel owner) {
    this.owner = owner;
  }

  @NotNull
  public Control createControl(@NotNull Composite composite) {
    if (composite == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final Composite currentComposite = new Composite(composite, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    currentComposite.setLayout(layout);
    // Assigning the owner's field here is what makes messageText usable; showCommit would fail on
    // it if this builder had not run.
    owner.messageText = owner.createText(currentComposite, true);
    // Uses the theme's text font for the message.
    owner.messageText.setFont(GuiTheme.getInstance().getTextFont());
    owner.messageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    if (currentComposite == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return currentComposite;
  }

  /**
   * Casts and forwards to the Composite overload.
   */
  public Object createControl(Object composite) {
    return createControl((Composite) composite);
  }
}
