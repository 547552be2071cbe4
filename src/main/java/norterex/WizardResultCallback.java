/*
 * Passes an action result to the wizard's owner, deferred through the theme's runLater. invoke
 * does nothing.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

final class WizardResultCallback implements Callback {
	private final BaseTask wizard;

	WizardResultCallback(@NotNull BaseTask wizard) {
		this.wizard = wizard;
	}

	@Override
	public void invoke() {
	}

	@Override
	public void onResult(@NotNull ActionListener result) {
		GuiTheme.runLater(() -> result.apply(wizard.getOwner()));
	}
}
