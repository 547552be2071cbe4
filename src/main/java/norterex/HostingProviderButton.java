/*
 * Builds a push button that, on each click, replaces its previous popup menu with a new one opened
 * just below itself. A HostingProviderMenu fills that menu, and its choice reaches the URL field
 * through a TextSink.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** The button beside a repository URL field that drops down the hosting provider menu, which fills the field with the chosen repository's URL. */
final class HostingProviderButton {
  private HostingProviderButton() {
  }

  @NotNull
  static Button create(@NotNull Composite parent, @NotNull HostingProviders hostingProviders, @NotNull ClientFactory clientFactory, @NotNull OwnerWindow owner,
                       @NotNull Text urlField) {
    final TextSink sink = new TextSink() {
      @Override
      public void setText(@NotNull String text) {
        urlField.setText(text);
      }

      @Override
      public void notifyChanged() {
        // Fires Modify on the field so its modify listeners run for the inserted URL.
        urlField.notifyListeners(SWT.Modify, null);
      }
    };
    final HostingProviderMenu menuHost = new HostingProviderMenu(hostingProviders, clientFactory, owner, new ForwardingListener(sink));
    final Button button = new Button(parent, SWT.PUSH);
    button.setText("Hosting Provider");
    button.addListener(SWT.Selection, event -> {
      // Disposes the previous click's menu so each click leaves only one menu alive.
      if (button.getMenu() != null) {
        button.getMenu().dispose();
      }
      final Menu menu = new Menu(button.getShell(), SWT.POP_UP);
      button.setMenu(menu);
      final Rectangle bounds = button.getBounds();
      // The menu opens at the button's bottom-left in display coordinates: bounds x 10, y 20,
      // height 25 map parent point (10, 45).
      final Point position = button.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
      // The menu is filled before it is positioned and made visible.
      menuHost.showPopup(menu, position);
      menu.setLocation(position);
      menu.setVisible(true);
    });
    return button;
  }
}
