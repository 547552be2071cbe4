/*
 * Final page of both wizards: one wrapped line of information that points users to the Help menu.
 * The label is placed in a margin-less, single-column form inside a new composite, and that
 * composite is returned.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.Composites;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.WrappingLabel;

final class SupportPage extends SetupPage {

   private final int maxWidth;

   public SupportPage(final int maxWidth, @NotNull final AbstractRepositoryTask setup) {
      super(SetupStrings.getSupportTitle(), setup);

      // Width limit for the wrapping label; both wizards pass 500.
      this.maxWidth = maxWidth;
   }

   @Override
   public String getDescription() {
      return "We hope you will enjoy using NorteRex/Hg!";
   }

   @NotNull
   @Override
   public Control createControl(@NotNull final Composite parent) {
      final Composite composite = Composites.createComposite(parent);
      final Control infoControl = WrappingLabel.create("To request support or report a problem, use the items in the Help menu.", GuiTheme.getInstance().getInfoStyle(), maxWidth, composite);

      final FormBuilder form = new FormBuilder(composite);
      form.noMargins();
      form.singleColumn();
      form.add(infoControl, 0, 0);

      return composite;
   }
}
