/*
 * Scheme viewer used in the details tab toolbar; each scheme's label comes from the owner's
 * RefModels, which must be assigned before any label is requested.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class RevisionTextProvider extends ColorSchemeViewer<ColorScheme>
{
  final DetailsTab owner;

  RevisionTextProvider(DetailsTab tab, String initial, Composite parent)
  {
    super(initial, parent);

    owner = tab;
  }

  @NotNull
  @Override
  protected String getLabel(@NotNull ColorScheme value)
  {
    return owner.owner.refModels.describeModel(value);
  }
}
