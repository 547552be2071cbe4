/*
 * Remembers which of several copy contexts last gained focus. Until any focus-in event occurs, it
 * falls back to the first context given.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class FocusTracker {
	CopyContext currentContext;
	private final CopyContext initialContext;

	public FocusTracker(@NotNull CopyContext... contexts) {
		// At least one context must be passed, since the first one serves as the fallback.
		this.initialContext = Assertions.notNull(contexts[0]);

		for (CopyContext context : contexts) {
			context.getControl().addListener(SWT.FocusIn, new FocusListener(this, context));
		}
	}

	@NotNull public CopyContext getActiveContext() {
		return this.currentContext != null ? this.currentContext : this.initialContext;
	}
}
