package norterex;

import org.jetbrains.annotations.NotNull;

public final class EditableGuard extends Guard {

	private final ChildWindow owner;

	public EditableGuard( @NotNull ChildWindow owner ) {
		if ( owner == null )
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		super( owner.getOwnerWindow() );

		this.owner = owner;
	}

	@Override
	protected boolean isDisabled() {
		return owner.isClosing() || !owner.isShowing();
	}
}
