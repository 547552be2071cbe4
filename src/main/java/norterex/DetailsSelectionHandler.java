/*
 * When the viewer's selection changes, applies the selected scheme to the refs view; with
 * DetailsRevisionListener this keeps viewer and view in step.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class DetailsSelectionHandler implements ConfigPanel
{
  final ColorSchemeViewer table;
  final DetailsTab owner;

  DetailsSelectionHandler(DetailsTab owner, ColorSchemeViewer table)
  {
    this.owner = owner;
    this.table = table;
  }

  public void onChange(@NotNull ChangeEvent event)
  {
    owner.owner.refsView.setScheme((ColorScheme)table.getSelectedScheme());
  }
}
