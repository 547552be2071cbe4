/*
 * Opens the clicked anchor of an SWT Link in the browser; for Link selections the event text
 * carries the anchor's href.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener extends SelectionAdapter {
  final VcsExecutablesPanel owner;

  LinkSelectionListener(VcsExecutablesPanel _owner) {
    super();
    owner = _owner;
  }

  public void widgetSelected(SelectionEvent event) {
    Browser.open(event.text);
  }
}
