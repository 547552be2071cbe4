/*
 * A static factory that builds a LabeledField, a read-only labelled text, from a label, an
 * optional text and a parent composite.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LabeledFields {
	private LabeledFields() {
	}

	@NotNull
	public static LabeledField createField(@NotNull String label, @Nullable String text, @NotNull Composite parent) {
		return new LabeledField(label, text, parent);
	}
}
