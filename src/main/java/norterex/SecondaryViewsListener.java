package norterex;

import com.miratra.richtext.gui.ChangeListener;

/** Passes a change on to the secondary views of a component holder. */
class SecondaryViewsListener implements ChangeListener {
  final ComponentHolder owner;

  SecondaryViewsListener(ComponentHolder holder) {
    this.owner = holder;
  }

  public void onChanged(Object o) {
    this.owner.second.setValue(this.owner.owner);
  }
}
