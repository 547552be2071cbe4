/*
 * Applies one snapshot of the panel's busy state to the clone label on the UI thread. A positive
 * count shows the clone message and tooltip and starts the repeating timer. Otherwise the timer
 * stops and the label gets the snapshot's title, icon and timestamped styled text.
 */
package norterex;

import java.util.Date;

import org.eclipse.swt.graphics.Image;

import com.miratra.richtext.gui.StyledTextImpl;

class StatusUpdater implements Runnable {
  final int refCount;
  final String title;
  final Image icon;
  final StyledTextImpl text;
  final StatusPanel owner;

  StatusUpdater(StatusPanel owner, int refCount, String title, Image icon, StyledTextImpl text) {
    this.owner = owner;
    this.refCount = refCount;
    this.title = title;
    this.icon = icon;
    this.text = text;
  }

  public void run() {
    if (refCount > 0) {
      synchronized (this) {
        if (owner.cloneMessage == null)
          owner.cloneMessage = "Refreshing...";

        // If stopUpdates has already nulled the timer, the busy display is dropped without
        // touching the label.
        if (owner.updateTimer == null) return;
        owner.updateTimer.start();
      }

      owner.cloneLabel.setStatusText(owner.cloneMessage);
      owner.cloneLabel.setTooltip(owner.tooltipText);
    }
    else {
      synchronized (this) {
        if (owner.updateTimer != null)
          owner.updateTimer.stop();
      }

      owner.cloneLabel.setStatusText(title);
      // A null icon falls back to the default icon.
      owner.cloneLabel.setImage(icon != null ? icon : IconSet.getDefaultIcon());
      if (text != null) {
        // The time of this update is appended, in the panel's date format, to the result of copy()
        // rather than to the snapshot text.
        final StyledTextImpl cp = text.copy();
        cp.append(" (");
        cp.append(owner.dateFormat.format(new Date()));
        cp.append(")");
        owner.cloneLabel.setStyledText(cp);
      }
      else
        owner.cloneLabel.setStyledText(text);
    }
  }
}
