/*
 * Builds the output view's control on request by delegating to OutputView with the owning view and
 * parent composite, and rejects a null result.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.Factory;

class ChangesControlFactory implements Factory<Composite, Control> {
	final OutputView owner;

	ChangesControlFactory(OutputView owner) {
		this.owner = owner;
	}

	@NotNull
	public Control create(@NotNull Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Only the delegation happens here; the control is created by OutputView's static method
		// for this owner.
		Control result = OutputView.access$600(owner, parent);
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return result;
	}
}
