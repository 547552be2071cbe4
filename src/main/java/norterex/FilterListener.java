/*
 * Relays any change of the observed SelectionModel to the holder's listeners via fireChanged; the
 * model argument is not used.
 */
package norterex;

class FilterListener
  implements com.miratra.richtext.gui.ChangeListener<SelectionModel>
{
  final FilterHolder owner;
  final ObservedFilter filter;

  FilterListener(ObservedFilter filter, FilterHolder holder)
  {
    this.filter = filter;
    this.owner = holder;
  }

  public void onChanged(SelectionModel model)
  {
    this.owner.fireChanged();
  }
}
