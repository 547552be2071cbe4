/*
 * OwnerWindow wrapper that forwards to the guard's owner window only while the guard is enabled.
 * Once isDisabled is true, getShell returns null and dialogOpened returns false without reaching
 * the owner. dialogClosed is forwarded regardless, so a dialog opened while the guard was enabled
 * can still report its closing.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

class ShellGuard implements OwnerWindow {

	final Guard guard;

	ShellGuard( Guard guard ) {
		this.guard = guard;
	}

	@Override
	public Shell getShell() {
		if ( guard.isDisabled() )
			return null;
		else
			return guard.owner.getShell();
	}

	@Override
	public boolean dialogOpened( @NotNull ManagedDialog model ) {
		if ( model == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		if ( guard.isDisabled() )
			return false;
		else
			return guard.owner.dialogOpened( model );
	}

	@Override
	public void dialogClosed( @NotNull ManagedDialog model ) {
		if ( model == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		guard.owner.dialogClosed( model );
	}
}
