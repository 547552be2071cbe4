/*
 * On a context-menu request over the tree, builds a fresh pop-up from the owning NodeTree's
 * fillMenu and shows it at the event position. An empty result is disposed and the request is
 * cancelled.
 */
package norterex;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

final class MenuDetectHandler implements MenuDetectListener {
    private final NodeTree owner;

    MenuDetectHandler(@NotNull NodeTree owner) {
        this.owner = owner;
    }

    @Override
    public void menuDetected(MenuDetectEvent event) {
        final Menu menu = new Menu(owner.getTree());
        owner.fillMenu(menu);
        if (menu.getItemCount() == 0) {
            menu.dispose();
            // doit set to false stops SWT from showing any menu for this request.
            event.doit = false;
            return;
        }
        // The event position is in display coordinates, which is what Menu.setLocation takes.
        menu.setLocation(event.x, event.y);
        menu.setVisible(true);
    }
}
