/*
 * Guard bound to a managed dialog: it counts as disabled while the dialog is closing or not
 * showing, and it passes the dialog's owner window to Guard.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class EditableGuard extends Guard {

	private final ManagedDialog owner;

	public EditableGuard( @NotNull ManagedDialog owner ) {
		super( owner.getOwnerWindow() );
		if ( owner == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );

		this.owner = owner;
	}

	@Override
	protected boolean isDisabled() {
		return owner.isClosing() || !owner.isShowing();
	}
}
