/*
 * Validates a set of input controls together and reports the first error to a sink. Each bind
 * appends a field, its control and its validator to three lists at the same index. It also hooks
 * the control's modify or selection event, so any change re-runs validate over every bound field
 * in bind order. validate skips disposed controls, stops at the first ValidationException, and
 * hands the message to the sink before returning it; when everything passes it hands over null.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FieldBinder {
	/**
	 * These three lists run in parallel: index i of fields, controls and validators always comes
	 * from one add call.
	 */
	private final List<ChangeEvent> fields = new ArrayList<ChangeEvent>();
	private final List<Control> controls = new ArrayList<Control>();
	private final List<SettingsPanel> validators = new ArrayList<SettingsPanel>();
	private final Consumer<String> errorSink;

	public FieldBinder(@NotNull Consumer<String> errorSink) {
		this.errorSink = errorSink;
	}

	public void bind(@NotNull InputField field, @NotNull SettingsPanel validator) {
		add(field, field.getControl(), SWT.Modify, validator);
	}

	public void bind(@NotNull RadioOption option, @NotNull SettingsPanel validator) {
		add(option, option.getControl(), SWT.Selection, validator);
	}

	private void add(@NotNull ChangeEvent field, @NotNull Control control, int eventType, @NotNull SettingsPanel validator) {
		fields.add(field);
		controls.add(control);
		validators.add(validator);
		control.addListener(eventType, event -> validate());
	}

	@Nullable
	public String validate() {
		String error = null;
		for (int i = 0; i < fields.size() && error == null; i++) {
			// The field of a disposed control no longer takes part in validation.
			if (controls.get(i).isDisposed()) {
				continue;
			}
			try {
				validators.get(i).validate(fields.get(i));
			}
			catch (ValidationException e) {
				// A failure without a message becomes an empty string, so null keeps meaning that
				// there is no error.
				error = e.getMessage() != null ? e.getMessage() : "";
			}
		}
		// The sink is called on every run, including with null when all fields pass.
		errorSink.accept(error);
		return error;
	}
}
