/*
 * Runs as an action that opens the documentation page in the system browser, and shows an error
 * dialog with the address for manual opening when the browser cannot be opened.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class OpenDocumentationAction extends ContentComponent {
  private final OwnerWindow parent;

  public OpenDocumentationAction(
    @NotNull OwnerWindow parent) {
    super();
    this.parent = parent;
  }

  @Override
  protected void execute() {
    // The address embeds the product's major version, so each major version opens its own
    // documentation page.
    final String url = "http://www.vendor.example/product/documentation/" +
      ProductVersion.getInstance().getMajorVersion() + "/show";

    // A true result ends the action; only a false result reaches the dialog below.
    if (Browser.open(url)) {
      return;
    }

    Dialogs.showError(
      "NorteRex/Hg Documentation",
      "Could not open your browser.",
      "Please open the following URL yourself in the browser: " + url,
      false,
      parent);
  }
}
