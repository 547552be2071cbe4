/*
 * On each shell change, works out why each non-suspended ShellHolder is inactive. The reason is
 * minimized, or deactivated when the holder's shell is not the top-most ancestor of the newly
 * active shell, or null when the holder is active. Holders are updated while the owner's monitor
 * is held.
 */
package norterex;

import com.miratra.richtext.gui.ShellListener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

class ShellActivityTracker implements ShellListener {
  private Shell activeShell;
  final LockedAction owner;

  ShellActivityTracker(LockedAction action) {
    owner = action;
  }

  @Override
  public void onShellChanged(Shell oldShell, Shell newShell) {
    activeShell = null;
    // Walks up the parent chain to the top-most shell; a null newShell leaves activeShell null.
    for (Shell s = newShell; s != null; s = (Shell) s.getParent()) {
      activeShell = s;
    }
    LockedAction.LOG.info("top-most active shell: " + activeShell);

    synchronized (owner) {
      for (ShellHolder holder : owner.states.keySet()) {
        if (holder.isSuspended()) {
          continue;
        }
        owner.updateState(holder, getInactiveReason(holder));
      }
    }
  }

  @Nullable
  final InactiveReason getInactiveReason(ShellHolder holder) {
    if (holder.isMinimized()) {
      return InactiveReason.minimized;
    }
    if (activeShell != holder.getShell()) {
      return InactiveReason.deactivated;
    }
    return null;
  }
}
