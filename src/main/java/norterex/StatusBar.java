/*
 * Builds a single-row status bar in SWT. Messages, count labels, clickable items and an optional
 * progress area are added left to right. Each add method creates its widget in the bar's composite
 * and then calls place, which widens the grid by one column and sets grid data. So widgets land in
 * the order they are added, and only message fields stretch. Call build after adding, so the
 * composite lays out its children.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ProgressBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusBar {

    /**
     * The row that holds every status widget; its GridLayout column count is raised for each
     * widget added.
     */
    private final Composite composite;
    /**
     * Created on first request by getProgressArea and reused after that.
     */
    private Composite progressArea;

    public StatusBar(@NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        // The layout starts at zero columns because place, and the first getProgressArea call,
        // each add one column.
        final GridLayout layout = new GridLayout(0, false);
        layout.marginHeight = 2;
        layout.marginWidth = 4;
        composite.setLayout(layout);
    }

    @NotNull
    public static ProgressDisplay create(@NotNull Composite parent) {
        final ProgressBar bar = new ProgressBar(parent, SWT.HORIZONTAL | SWT.SMOOTH);
        return new ProgressDisplay() {
            @Override
            public void update(long value, long maxValue) {
                if (!bar.isDisposed()) {
                    // The maximum is clamped to at least 1 and at most Integer.MAX_VALUE, so a
                    // zero or negative maxValue still leaves a valid bar.
                    final int max = (int) Math.min(Integer.MAX_VALUE, Math.max(1, maxValue));
                    bar.setMaximum(max);
                    // Values above the int range are scaled. For example, value 2,000,000,000 of
                    // maxValue 4,000,000,000 gives max 2,147,483,647 and selection 2,000,000,000 ×
                    // 2,147,483,647 / 4,000,000,000 ≈ 1,073,741,823, which is half the bar.
                    bar.setSelection((int) (maxValue > Integer.MAX_VALUE ? value * max / maxValue : value));
                }
            }

            @Override
            public void updateFromOther(long value, long maxValue) {
                update(value, maxValue);
            }

            @Override
            public Control getControl() {
                return bar;
            }

            @Override
            public void reset() {
                // Reset shows an empty bar, at 0 of 1.
                update(0, 1);
            }

            @Override
            public boolean isDisposed2() {
                return bar.isDisposed();
            }
        };
    }

    @NotNull
    public StatusMessages addMessage(@NotNull String text) {
        final StatusMessages messages = new StatusMessages(composite, text);
        // A message field fills and grabs the spare width, so it pushes the widgets added after it
        // to the right.
        place(messages.getControl(), true);
        return messages;
    }

    /**
     * Same as addMessage.
     */
    @NotNull
    public StatusMessages addStatusLine(@NotNull String text) {
        return addMessage(text);
    }

    @NotNull
    public StatusLabel addCountLabel(@NotNull String sampleText, @Nullable String toolTip) {
        final StatusLabel label = new StatusLabel(composite, sampleText, toolTip, null);
        // Count labels keep their own width and do not grab space; StatusLabel sets its width hint
        // when its text is first set.
        place(label.getControl(), false);
        return label;
    }

    @NotNull
    public StatusLabel addCloneLabel(@NotNull String sampleText, @Nullable Image image) {
        final StatusLabel label = new StatusLabel(composite, sampleText, null, image);
        place(label.getControl(), false);
        return label;
    }

    @NotNull
    public StatusBarItem addItem(@Nullable Image image, @Nullable SelectionListener listener) {
        final StatusBarItem item = new StatusBarItem(composite, image, listener);
        place(item.getControl(), false);
        return item;
    }

    @NotNull
    public Composite getProgressArea() {
        // The first call adds a fixed 150-pixel, end-aligned cell and one grid column; later calls
        // return the same composite.
        if (progressArea == null) {
            progressArea = new Composite(composite, SWT.NONE);
            final GridLayout layout = new GridLayout(1, false);
            layout.marginHeight = 0;
            layout.marginWidth = 0;
            progressArea.setLayout(layout);
            final GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
            data.widthHint = 150;
            progressArea.setLayoutData(data);
            ((GridLayout) composite.getLayout()).numColumns++;
        }
        return progressArea;
    }

    @NotNull
    public Composite getTaskBarControl() {
        return getProgressArea();
    }

    public void addProgress(@NotNull ProgressDisplay progress) {
        // Progress fills its cell horizontally; the control must already sit in the right parent,
        // such as the progress area.
        progress.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    public void add(@NotNull ProgressDisplay progress) {
        addProgress(progress);
    }

    @NotNull
    public Control getControl() {
        return composite;
    }

    @NotNull
    public Control build() {
        // Lays out the added children before the composite is handed to the caller.
        composite.layout(true);
        return composite;
    }

    private void place(@NotNull Control control, boolean fill) {
        ((GridLayout) composite.getLayout()).numColumns++;
        control.setLayoutData(new GridData(fill ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, fill, false));
    }
}
