/*
 * When a selection event fires in the executables panel, calls continueSetup on the page's wizard,
 * which SetupWizard uses to run SearchExecutablesTask.
 */
package norterex;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchSelectionListener extends SelectionAdapter {

    final GitExecutablesPage page;

    SearchSelectionListener(final GitExecutablesPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
       ((SetupWizard)page.getWizard()).continueSetup();
    }
 }
