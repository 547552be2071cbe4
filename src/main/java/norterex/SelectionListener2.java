/*
 * Forwards each change of a SelectionState to its SelectionModel's refresh; the model's
 * constructor registers it.
 */
package norterex;

class SelectionListener2 implements com.miratra.richtext.gui.ChangeListener<SelectionState> {

  final SelectionModel owner;

  SelectionListener2(SelectionModel model) {
    owner = model;
  }

  @Override
  public void onChanged(SelectionState source) {
    owner.refresh();
  }
}
