package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled read-only text: the user can select and copy it, not change it. */
public final class LabeledField extends AccountTextField {
	public LabeledField(@NotNull String label, @Nullable String text, @NotNull Composite parent) {
		super(label, true, parent);
		setText(text);
	}
}
