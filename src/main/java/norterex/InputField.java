/*
 * Describes a form input: an optional label and its SWT label widget, the SWT control itself, its
 * text, and a way to register change listeners.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InputField extends ChangeEvent {
	@Nullable
	String getLabel();

	@Nullable
	Label getLabelControl();

	@NotNull
	Control getControl();

	@NotNull
	String getText();

	void setText(@Nullable String text);

	@Nullable
	String getNonEmptyText();

	void addChangeListener(@NotNull ChangeListener listener);
}
