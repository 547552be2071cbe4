/*
 * Guard that counts as disabled once its panel is disposed, passing the owner window to Guard.
 * ShellGuard uses that state to stop forwarding shell and dialog-open calls to the owner window.
 */
package norterex;

import com.miratra.richtext.gui.Panel;
import org.jetbrains.annotations.NotNull;

public final class PanelGuard extends Guard {

	private final Panel panel;

	public PanelGuard( @NotNull Panel panel, @NotNull OwnerWindow owner ) {
		super( owner );
		if ( panel == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		if ( owner == null )
			throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );

		this.panel = panel;
	}

	@Override
	protected boolean isDisabled() {
		return panel.isDisposed();
	}
}
