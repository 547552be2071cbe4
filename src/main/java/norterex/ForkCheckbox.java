/*
 * Builds a labelled two-way choice from a label and a composite that holds two RadioOption buttons
 * sharing one RadioGroup, arranged by a RowLayout with no margins. The state is which option is
 * selected; getText and setText translate it to and from the options' texts, and change listeners
 * are attached to both options. The composite is the control that layouts position, so the two
 * buttons move as one cell.
 */
package norterex;

import com.miratra.richtext.gui.RadioGroup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled choice between two options, shown as two radio buttons side by side or one above the other. */
public final class ForkCheckbox implements InputField {
	private final String label;
	private final Label labelControl;
	private final Composite composite;
	/**
	 * Kept so that setVerticalLayout can switch its direction later.
	 */
	private final RowLayout layout;
	private final RadioOption first;
	private final RadioOption second;

	@NotNull
	public static ForkCheckbox create(@NotNull String label, @NotNull String firstText, @NotNull String secondText, boolean firstSelected, @NotNull Composite parent) {
		return new ForkCheckbox(label, firstText, secondText, firstSelected, parent);
	}

	private ForkCheckbox(@NotNull String label, @NotNull String firstText, @NotNull String secondText, boolean firstSelected, @NotNull Composite parent) {
		this.label = label;
		labelControl = new Label(parent, SWT.NONE);
		labelControl.setText(label.endsWith(":") ? label : label + ":");
		composite = new Composite(parent, SWT.NONE);
		layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginLeft = layout.marginRight = layout.marginTop = layout.marginBottom = 0;
		composite.setLayout(layout);
		final RadioGroup group = new RadioGroup();
		first = new RadioOption(firstText, group, composite);
		second = new RadioOption(secondText, group, composite);
		(firstSelected ? first : second).select();
	}

	public void setVerticalLayout(boolean vertical) {
		layout.type = vertical ? SWT.VERTICAL : SWT.HORIZONTAL;
		// layout(true) makes the composite re-lay its children at once in the new direction.
		composite.layout(true);
	}

	public boolean isFirstSelected() {
		// Only first is asked, so false means the second option counts as chosen.
		return first.isSelected();
	}

	public void setFirstSelected(boolean firstSelected) {
		(firstSelected ? first : second).select();
	}

	public void register(@NotNull ConfigPanel listener) {
		first.addChangeListener(listener);
		second.addChangeListener(listener);
	}

	@Override
	@Nullable
	public String getLabel() {
		return label;
	}

	@Override
	@Nullable
	public Label getLabelControl() {
		return labelControl;
	}

	@Override
	@NotNull
	public Control getControl() {
		return composite;
	}

	@Override
	@NotNull
	public String getText() {
		return (first.isSelected() ? first : second).getControl().getText();
	}

	@Override
	public void setText(@Nullable String text) {
		// Second is checked first, so if both options share a text, second is chosen. A text that
		// matches neither, including null, leaves the choice unchanged.
		if (second.getControl().getText().equals(text)) {
			second.select();
		}
		else if (first.getControl().getText().equals(text)) {
			first.select();
		}
	}

	@Override
	@Nullable
	public String getNonEmptyText() {
		// Returns the selected option's text as it is, neither trimmed nor turned to null.
		return getText();
	}

	@Override
	public void addChangeListener(@NotNull ChangeListener listener) {
		// Both overloads delegate to register, which attaches the listener to each option.
		register(listener);
	}

	public void addChangeListener(@NotNull ConfigPanel listener) {
		register(listener);
	}
}
