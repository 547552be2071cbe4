/*
 * Closes the owner's window when a shell change is reported with a null previous shell; changes
 * from an existing shell leave the window open.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;

import com.miratra.richtext.gui.ShellListener;

class ShellCloseListener implements ShellListener {
    final ShellOwner owner;

    ShellCloseListener(ShellOwner shellOwner) {
        this.owner = shellOwner;
    }

    public void onShellChanged(Shell oldShell, Shell newShell) {
        if (oldShell == null) {
            this.owner.window.close();
        }
    }
}
