/*
 * Change listener that, on any change, sets both values of its ComponentHolder to that holder's
 * owner object.
 */
package norterex;

import com.miratra.richtext.gui.ChangeListener;

class RefreshViewsListener implements ChangeListener {
   final ComponentHolder owner;

   RefreshViewsListener(ComponentHolder holder) {
      this.owner = holder;
   }

   public void refreshViews(BranchManager manager) {
      this.owner.first.setValue((Object) this.owner.owner);
      this.owner.second.setValue((Object) this.owner.owner);
   }

   public void onChanged(Object o) {
      // The changed object is cast to BranchManager before refreshViews runs, so any other type
      // throws ClassCastException.
      this.refreshViews((BranchManager) o);
   }

}
