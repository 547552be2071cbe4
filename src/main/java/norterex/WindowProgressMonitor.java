/*
 * Tracks whether work is running for a window and shows it as the wait cursor. The cursor goes on
 * the given control, or on the owner's shell when no control was given. setBusy may be called from
 * any thread: the cursor change is posted to the SWT display thread, while listeners are told at
 * once on the caller's thread.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WindowProgressMonitor implements ProgressMonitor {
	private final Control control;
	private final OwnerWindow owner;
	private final List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
	private volatile boolean busy;

	public WindowProgressMonitor(@Nullable Control control, @NotNull OwnerWindow owner) {
		this.control = control;
		this.owner = owner;
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public void setBusy(boolean busy) {
		// Only real changes reach the cursor and the listeners; setting the same value again does
		// nothing.
		if (this.busy == busy) {
			return;
		}
		this.busy = busy;
		Display.getDefault().asyncExec(this::updateCursor);
		for (StateListener listener : listeners) {
			listener.stateChanged();
		}
	}

	@Override
	public void addListener(@NotNull StateListener listener) {
		listeners.add(listener);
	}

	private void updateCursor() {
		final Control target = control != null ? control : owner.getShell();
		if (target == null || target.isDisposed()) {
			return;
		}
		target.setCursor(busy ? target.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
	}
}
