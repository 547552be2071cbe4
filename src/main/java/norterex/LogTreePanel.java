/*
 * Status-bar front end that routes failure-handler messages to a status line and progress to a
 * task-bar progress widget. createControl must run before setStatus or either progress task, since
 * it assigns statusLine and progressBar. Progress changes are posted through GuiTheme.invokeLater
 * rather than applied directly.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

final class LogTreePanel
	implements FailureHandler
{
	/**
	 * Plain status text is set at priority 1, while the binder attaches context messages to the
	 * same status line at priority 2.
	 */
	private static final Comparable STATUS_PRIORITY = new Priority(1);
	private static final Comparable ERROR_PRIORITY = new Priority(2);

	private final NotificationPanelInstaller host;
	private StatusMessages statusLine;

	TaskBarProgress progressBar;

	public LogTreePanel(final NotificationPanelInstaller host)
	{
		this.host = host;
	}

	public void setStatus(final String status)
	{
		statusLine.setText(STATUS_PRIORITY, status);
	}

	@Override
	public void setMessage(@Nullable final String message)
	{
		setStatus(message);
	}

	@Override
	public void setProgress(final long value, final long total)
	{
		updateProgress(value, total);
	}

	public void updateProgress(final long value, final long total)
	{
		com.miratra.richtext.gui.GuiTheme.invokeLater(new ProgressUpdateTask(this, value, total));
	}

	public Control createControl(final com.miratra.richtext.gui.ActionBook context, final Composite parent)
	{
		final StatusBar statusBar = new StatusBar(parent);
		statusLine = statusBar.addStatusLine(ReadyStatus.getReadyText());
		host.install(statusBar);

		progressBar = new TaskBarProgress(statusBar.getProgressArea());
		statusBar.addProgress(progressBar);

		final Control result = statusBar.getControl();
		com.miratra.richtext.gui.StatusMessageBinder.bind(context, statusLine, ERROR_PRIORITY);
		return result;
	}

	public void finishProgress()
	{
		com.miratra.richtext.gui.GuiTheme.invokeLater(new ProgressFinishTask(this));
	}
}
