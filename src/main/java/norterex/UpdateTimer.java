package norterex;

import org.eclipse.swt.widgets.Display;

import com.miratra.richtext.gui.GuiTheme;

/** Runs update() in the UI thread a delay after it was requested; requests in between are combined. */
public abstract class UpdateTimer {
    private final int delay;
    private final boolean postpone;
    private final Runnable runner = this::fire;
    private boolean pending;

    /** @param postpone whether each request postpones the pending update by the delay again */
    protected UpdateTimer(int delay, boolean postpone) {
        this.delay = delay;
        this.postpone = postpone;
    }

    protected abstract void update();

    public final void requestUpdate() {
        synchronized (this) {
            if (pending && !postpone) {
                return;
            }
            pending = true;
        }
        GuiTheme.invokeLater(() -> Display.getCurrent().timerExec(delay, runner));
    }

    private void fire() {
        synchronized (this) {
            pending = false;
        }
        update();
    }
}
