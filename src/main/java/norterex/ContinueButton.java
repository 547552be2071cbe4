package norterex;

class ContinueButton extends ContentComponent
{
	final NewVersionDialog owner;

	ContinueButton( NewVersionDialog owner, String text )
	{
		super( text );
		this.owner = owner;
	}

	@Override
	protected void onElapsed()
	{
		owner.countdownFlag[ 0 ] = true;
		// close with the same code as the Exit button
		owner.closeWithCode( 2 );
	}
}
