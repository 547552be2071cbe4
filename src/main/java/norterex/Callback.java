/*
 * Defers a listener through GuiTheme.runLater, and getFlags is called inside the deferred lambda,
 * so the listener gets the window that is active when it runs, not when onResult was called.
 */
package norterex;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

public interface Callback {
	void invoke();

	@NotNull
	default OwnerWindow getFlags() {
		return GuiTheme.getInstance().getActiveWindow();
	}

	default void onResult(@NotNull ActionListener result) {
		GuiTheme.runLater(() -> result.apply(getFlags()));
	}
}
