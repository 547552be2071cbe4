/*
 * Drives a status bar made of a message area, a selection count, a clone/activity label and a
 * task-bar progress indicator. buildPanel creates these widgets and must run before the setters
 * that use them. Busy and clone-message changes are recorded under the panel's lock, then handed
 * as a snapshot to a StatusUpdater on the UI thread. Count and progress updates re-post themselves
 * to the UI thread when called elsewhere. stopUpdates ends the repeating label timer, after which
 * progress resets and busy-state label updates are skipped.
 */
package norterex;

import java.text.DateFormat;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ActionBook;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.RepeatingTimer;
import com.miratra.richtext.gui.StatusMessageBinder;
import com.miratra.richtext.gui.StyledTextImpl;

public final class StatusPanel implements FailureHandler {
  /**
   * setMessage stores its text under this key, while titleKey goes to StatusMessageBinder in
   * buildPanel, so the two entries stay separate.
   */
  private static final Comparable messageKey =
    new StatusKey(1);
  private static final Comparable titleKey =
    new StatusKey(2);

  /**
   * Tooltip changes are not applied directly: setTooltipText only requests an update, and this
   * refresher later copies tooltipText onto the clone label's control.
   */
  private final UpdateTimer refreshTimer;
  final DateFormat dateFormat;
  private final NotificationPanelInstaller panelBuilder;
  private StatusMessages messageLabel;
  private StatusLabel countLabel;
  StatusLabel cloneLabel;
  private TaskBarProgress progressBar;
  /**
   * Runs CloneLabelUpdater at interval 50 while busy; stopUpdates sets it to null, and later
   * updates check for null to skip their work.
   */
  RepeatingTimer updateTimer;
  private StyledTextImpl cachedText;
  private String cachedTitle;
  private Image cachedIcon;
  /**
   * Busy calls minus idle calls; a positive value makes StatusUpdater show the busy state, e.g.
   * two setBusy(true) then one setBusy(false) leaves 1, still busy.
   */
  private int refCount;
  /**
   * Text for the clone label while busy; when null, StatusUpdater substitutes "Refreshing...".
   */
  String cloneMessage;
  String tooltipText;

  public StatusPanel(
    @NotNull DateFormat dateFormat,
    @NotNull NotificationPanelInstaller panelBuilder) {
    this.dateFormat = dateFormat;
    this.panelBuilder = panelBuilder;
    refreshTimer = new ToolTipRefresher(this, 50, false);
    updateTimer = new RepeatingTimer(50, new CloneLabelUpdater(this));
  }

  public void setMessage(String message) {
    messageLabel.put(messageKey, message);
  }

  public void setProgress(long workDone, long workTodo) {
    progressBar.update(workDone, workTodo);
  }

  public void setBusy(boolean busy) {
    String cachedTitle;
    Image cachedIcon;
    StyledTextImpl cachedText;
    synchronized (this) {
      this.refCount += busy ? 1 : -1;
      if (busy && this.refCount > 0) {
        // Entering a busy state drops any earlier clone message, so the default busy text is shown
        // unless setCloneMessage sets a new one.
        cloneMessage = null;
      }

      Assertions.check(this.refCount >= -1);

      // The cached status is copied under the lock so the UI-thread task gets one consistent set
      // even if other threads change the fields afterwards.
      cachedTitle = this.cachedTitle;
      cachedIcon = this.cachedIcon;
      cachedText = this.cachedText;

      if (!busy) {
        // Going idle clears the tooltip, so a later busy display does not reuse it.
        tooltipText = null;
      }
    }
    postStatus(refCount, cachedTitle, cachedIcon, cachedText);
  }

  public void setCloneMessage(String message) {
    String cachedTitle;
    Image cachedIcon;
    StyledTextImpl cachedText;
    synchronized (this) {
      cloneMessage = message;
      cachedTitle = this.cachedTitle;
      cachedIcon = this.cachedIcon;
      cachedText = this.cachedText;
    }
    postStatus(refCount, cachedTitle, cachedIcon, cachedText);
  }

  public void setTooltipText(String text) {
    synchronized (this) {
      this.tooltipText = text;
      this.refreshTimer.requestUpdate();
    }
  }

  public void updateCounts(int dirs, int files) {
    // At most one count may be nonzero, since the label shows either files or directories.
    Assertions.check(dirs == 0 || files == 0);

    // Widgets may only be changed on the UI thread, so a call from elsewhere re-posts itself with
    // the same counts and returns.
    if (!GuiTheme.isUiThread()) {
      GuiTheme.runOnUiThread(new CountUpdater(this, dirs, files));
      return;
    }

    // Files win when positive: (0, 3) gives "3 Files", (1, 0) gives "1 Directory", and (0, 0)
    // empties the label.
    if (files > 0) {
      if (files == 1)
        countLabel.setText("1 File");
      else
        countLabel.setText(files + " Files");
    }
    else if (dirs > 0) {
      if (dirs == 1)
        countLabel.setText("1 Directory");
      else
        countLabel.setText(dirs + " Directories");
    }
    else
      countLabel.setText("");
  }

  /**
   * Assigns the message, count, clone and progress fields that the setters use, so it must be
   * called before setMessage, setProgress or updateCounts.
   */
  public Control buildPanel(
    ActionBook actionBook,
    Composite parent) {

    final StatusBar statusBar = new StatusBar(parent);
    messageLabel = statusBar.addMessage(ReadyStatus.getReadyText());
    countLabel =
      statusBar.addCountLabel(
        "888 Directories",
        "Indicates how many files or directories are selected.");
    cloneLabel =
      statusBar.addCloneLabel("Cloning (66%, 1234.00 MB)...", IconSet.getDefaultIcon());

    panelBuilder.install(statusBar);

    progressBar = new TaskBarProgress(statusBar.getTaskBarControl());
    statusBar.add(progressBar);

    final Control statusBarControl = statusBar.build();
    // Links the action book to the message label under titleKey, apart from the messageKey entry
    // that setMessage writes.
    StatusMessageBinder.bind(
      actionBook,
      messageLabel,
      titleKey);

    return statusBarControl;
  }

  public void stopUpdates() {
    // Pending UI work is flushed before the timer is stopped and set to null under the lock.
    GuiTheme.flushPending();
    synchronized (this) {
      if (updateTimer != null) {
        updateTimer.stop();
        updateTimer = null;
      }
    }
  }

  public void updateProgress() {
    if (!GuiTheme.isUiThread()) {
      GuiTheme.invokeLater(new ProgressUpdater(this));
      return;
    }

    // After stopUpdates, or once the bar is disposed, there is nothing left to reset.
    if (updateTimer == null) return;
    if (progressBar.isDisposed2()) return;

    progressBar.reset();
  }

  private void postStatus(
    final int refCount,
    final String title,
    final Image icon,
    final StyledTextImpl text) {

    // Widget changes happen only inside the posted StatusUpdater, never on the caller's thread.
    GuiTheme.runOnUiThread(new StatusUpdater(this, refCount, title, icon, text));
  }
}
