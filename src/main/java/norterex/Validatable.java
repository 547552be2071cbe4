/*
 * Contract for a settings section typed by its settings class S. It builds its control, wires
 * change listening and field binding, loads and validates S, and verifies S with a progress
 * monitor, taking a Runnable to call when done.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface Validatable<S> {
	@NotNull
	Control createControl(@NotNull SettingsLayout layout, @NotNull Composite parent);

	void populate(@NotNull ChangeListener changeListener);

	void bind(@NotNull FieldBinder binder);

	void loadSettings(@NotNull S settings);

	void validateSettings(@NotNull S settings) throws SettingsException;

	void verifyThenRun(@NotNull S settings, @NotNull ProgressMonitor monitor, @NotNull Runnable onDone);
}
