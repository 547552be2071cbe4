/*
 * Entries are kept in a list guarded by its own lock; clear only locks the list and posts an
 * update, so it can run off the UI thread. createControl builds a read-only wrapping text,
 * installs link handlers for clicks and hovers, and starts a 500 ms timer that rebuilds the text
 * when the total length of the entries differs from what was last shown. update joins copies of
 * all entries, shifts each style range by the offset where its entry starts and stores the link
 * value in the range data, which findLink reads back under the pointer.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.StyledTextImpl;

/** The output pane of a window: each command run, in italics, followed by its output; links open in the browser. */
final class OutputView {
  private final List<StyledTextImpl> entries = new ArrayList<>();
  private final CommandLinkHandler linkHandler = new CommandLinkHandler(this);
  @Nullable
  private StyledText control;
  /**
   * Total length of the entries at the last update; the timer compares against it to notice new
   * output.
   */
  private int shownLength;

  public void clear() {
    synchronized (entries) {
      entries.clear();
    }
    GuiTheme.invokeLater(this::update);
  }

  /**
   * Static accessor to the private createControl.
   */
  static Control access$600(@NotNull OutputView view, @NotNull Composite parent) {
    return view.createControl(parent);
  }

  @NotNull
  private Control createControl(@NotNull Composite parent) {
    final StyledText text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
    text.addListener(SWT.MouseUp, this::openLink);
    text.addListener(SWT.MouseHover, event -> {
      final String link = findLink(event);
      text.setToolTipText(link != null ? linkHandler.getTooltip(link) : null);
    });
    control = text;
    update();
    scheduleRefresh(text);
    return text;
  }

  private void scheduleRefresh(@NotNull StyledText text) {
    // Re-arms itself after each tick until the widget is disposed, so new output is found by
    // polling.
    text.getDisplay().timerExec(500, () -> {
      if (text.isDisposed()) {
        return;
      }
      if (getLength() != shownLength) {
        update();
      }
      scheduleRefresh(text);
    });
  }

  private int getLength() {
    int length = 0;
    synchronized (entries) {
      for (StyledTextImpl entry : entries) {
        length += entry.length();
      }
    }
    return length;
  }

  private void update() {
    final StyledText text = control;
    if (text == null || text.isDisposed()) {
      return;
    }
    final List<StyledTextImpl> shown;
    synchronized (entries) {
      // Snapshot taken under the lock, so the rebuild below runs without holding it.
      shown = new ArrayList<>(entries);
    }
    shownLength = getLength();
    final StringBuilder content = new StringBuilder();
    final List<StyleRange> styles = new ArrayList<>();
    for (StyledTextImpl entry : shown) {
      final StyledTextImpl copy = entry.copy();
      for (StyleRange range : copy.getStyleRanges(text)) {
        final StyleRange moved = (StyleRange) range.clone();
        // Ranges are relative to their entry; for example, a range at 3 in an entry that follows
        // 40 characters of earlier text moves to 43.
        moved.start += content.length();
        // The link value rides in the range data so that findLink can return it on a click or
        // hover.
        moved.data = copy.getValue(range);
        styles.add(moved);
      }
      content.append(copy.getText());
    }
    text.setText(content.toString());
    text.setStyleRanges(styles.toArray(new StyleRange[0]));
    // Scrolls to the end so the newest output is visible.
    text.setTopIndex(text.getLineCount() - 1);
  }

  private void openLink(@NotNull Event event) {
    final String link = findLink(event);
    if (link != null) {
      linkHandler.linkActivated(link);
    }
  }

  @Nullable
  private String findLink(@NotNull Event event) {
    final StyledText text = control;
    if (text == null || text.isDisposed()) {
      return null;
    }
    final int offset;
    try {
      // An exception here, like a negative offset, means no character lies under the pointer.
      offset = text.getOffsetAtPoint(new Point(event.x, event.y));
    }
    catch (IllegalArgumentException e) {
      return null;
    }
    if (offset < 0) {
      return null;
    }
    final StyleRange range = text.getStyleRangeAtOffset(offset);
    // Only ranges whose data is a string count as links.
    return range != null && range.data instanceof String ? (String) range.data : null;
  }
}
