/*
 * Builds an information dialog about a new version with a Download action that opens a browser, an
 * optional Continue button whose label is driven by a repeating timer, and an Exit button. The
 * countdownFlag array is stored by reference, so the caller reads whatever is written into it
 * after the dialog closes.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

public final class NewVersionDialog extends BaseMessageDialog
{
	private final String projectName;
	private final boolean showCountdown;
	/**
	 * The button component that displays the Continue button with countdown timer.
	 */
	ContentComponent countdownButton;

	/**
	 * A boolean array that tracks whether Continue was chosen.
	 * Index 0 is set to true by the Continue button.
	 */
	boolean[] countdownFlag;

	public NewVersionDialog( @NotNull String title, @NotNull String message, @NotNull String projectName,
		boolean showCountdown, @NotNull String learnMoreUrl,
		@NotNull OwnerWindow ownerWindow, boolean[] countdownFlag )
	{
		super( INFORMATION, title, message, learnMoreUrl, ownerWindow );
		this.projectName = projectName;
		this.showCountdown = showCountdown;
		this.countdownFlag = countdownFlag;
	}

	/**
	 * Buttons are added left to right as Download, optional Continue, then Exit on the right with
	 * id 2; the Download button is returned.
	 */
	@Override
	protected Button createButtons( @NotNull ItemBuilder builder, @NotNull ChangeListener modificationListener )
	{
		Button defaultButton =
			addActionButton( new DownloadAction( "Download New Version", projectName, "Open Browser", getDialogShell() ),
				Alignment.LEFT, builder, modificationListener );

		if ( showCountdown )
		{
			countdownButton = new ContinueButton( this, "Continue (30)" );
			// Continue is explicitly not the default, so Enter does not pick it.
			countdownButton.setDefault( false );

			// Start countdown
			final long startTime = System.currentTimeMillis();
			int timerDelay = 100; // Update interval
			final com.miratra.richtext.gui.RepeatingTimer timer = new com.miratra.richtext.gui.RepeatingTimer( timerDelay, new CountdownTask( this, startTime ) );
			timer.setRepeating( true );
			timer.start();

			addComponentButton( countdownButton, Alignment.LEFT, builder, modificationListener );
		}

		addButton( "Exit", 2, Alignment.RIGHT, builder, modificationListener );

		return defaultButton;
	}
}
