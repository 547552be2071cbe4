package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Receives the modifications of a dialog's inputs and keeps the attached buttons usable as default
 * button: once the changes of one event are through, a disabled default button hands the default to
 * the first enabled attached button, and gets it back when it is enabled again.
 */
public final class ChangeListener implements ConfigPanel {
	private final List<Button> buttons = new ArrayList<>();
	@Nullable private Button preferred;
	private boolean scheduled;
	private boolean disposed;

	@NotNull
	public static ChangeListener create() {
		return new ChangeListener();
	}

	private ChangeListener() {
	}

	public void attach(@NotNull Button button) {
		if (disposed) {
			return;
		}
		buttons.add(button);
		if (preferred == null && button.getShell().getDefaultButton() == button) {
			preferred = button;
		}
	}

	public void fire() {
		if (disposed || scheduled || buttons.isEmpty()) {
			return;
		}
		scheduled = true;
		buttons.get(0).getDisplay().asyncExec(this::updateDefaultButton);
	}

	@Override
	public void onChange(@NotNull ChangeEvent event) {
		fire();
	}

	public void dispose() {
		disposed = true;
		buttons.clear();
		preferred = null;
	}

	private void updateDefaultButton() {
		scheduled = false;
		if (disposed) {
			return;
		}
		buttons.removeIf(Button::isDisposed);
		if (buttons.isEmpty()) {
			return;
		}
		final Shell shell = buttons.get(0).getShell();
		final Button current = shell.getDefaultButton();
		if (preferred == null && buttons.contains(current)) {
			preferred = current;
		}
		if (preferred != null && !preferred.isDisposed() && preferred.isEnabled()) {
			if (current != preferred) {
				shell.setDefaultButton(preferred);
			}
			return;
		}
		if (current != null && current.isEnabled()) {
			return;
		}
		for (Button button : buttons) {
			if ((button.getStyle() & SWT.PUSH) != 0 && button.isEnabled()) {
				shell.setDefaultButton(button);
				return;
			}
		}
	}
}
