/*
 * Action that opens the vendor's contact page in a browser, with "Open Browser" as its text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class OpenContactPageAction extends OpenUrlAction
{
  public OpenContactPageAction (@NotNull OwnerWindow frame)
  {
    super (null, "http://www.vendor.example/contact/index.html", "Open Browser", frame);
  }
}
