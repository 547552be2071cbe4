/*
 * On a color-scheme change, pushes the refs view's current scheme into the scheme viewer, ignoring
 * the scheme passed to the callback.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;

class DetailsRevisionListener implements ChangeListener<ColorScheme>
{
  final ColorSchemeViewer table;
  final DetailsTab owner;

  DetailsRevisionListener(DetailsTab owner, ColorSchemeViewer table)
  {
    this.owner = owner;
    this.table = table;
  }

  public void onChanged(ColorScheme schema)
  {
    table.setSchemes(owner.owner.refsView.getScheme());
  }
}
