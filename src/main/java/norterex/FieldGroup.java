/*
 * Puts the enabling of one control, or of a nested tree of groups, behind setEnabled. combine
 * hooks the radio option so that its changes re-apply enablement to the children. The enabler
 * returned by combine enables the option itself and then the children.
 */
package norterex;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** Fields enabled together; in a combined group the fields under a radio option are enabled only while it is selected. */
public final class FieldGroup {
	@NotNull
	private final Consumer<Boolean> enabler;

	private FieldGroup(@NotNull Consumer<Boolean> enabler) {
		this.enabler = enabler;
	}

	@NotNull
	public static FieldGroup single(@NotNull AccountTextField field) {
		return new FieldGroup(field::setEnabled);
	}

	@NotNull
	public static FieldGroup single(@NotNull EnterpriseCheckBox field) {
		return new FieldGroup(field::setEnabled);
	}

	@NotNull
	public static FieldGroup combine(@NotNull RadioOption option, @NotNull FieldGroup... children) {
		final List<FieldGroup> fields = Arrays.asList(children);
		// A one-element array lets both lambdas read and write the same flag. It starts true, so
		// the listener works before setEnabled is first called.
		final boolean[] enabled = {true};
		option.addListener(event -> {
			for (FieldGroup child : fields) {
				// A child is enabled only if the group is enabled and the option selected. For
				// example, an enabled group with the option deselected gives false, and a disabled
				// group gives false whatever the option.
				child.setEnabled(enabled[0] && option.isSelected());
			}
		});
		return new FieldGroup(value -> {
			enabled[0] = value;
			option.setEnabled(value);
			for (FieldGroup child : fields) {
				child.setEnabled(value && option.isSelected());
			}
		});
	}

	public void setEnabled(boolean enabled) {
		enabler.accept(enabled);
	}
}
