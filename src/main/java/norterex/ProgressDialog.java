/*
 * Dialog that runs itself through OK without waiting for the user. open schedules a DialogOpener,
 * which constructs the dialog and shows it modally. createDialogArea builds the panel, lays out
 * its control and queues onOk. onOk commits the panel and submits a TaskRunnable using the panel
 * as failure handler and a DialogProgressHandle. When the task ends, that handle refreshes the
 * panel and closes the dialog.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.miratra.richtext.gui.Composites;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.Insets;
import com.miratra.richtext.gui.LayoutMetrics;
import com.miratra.richtext.gui.OwnerContext;

/**
 * Dialog that collects input in a panel and runs the repository operation on OK.
 *
 */
public final class ProgressDialog extends BaseDialog {
    private final Operation context;
    private final ClientFactory executor;
    private final boolean multiSelect;
    private final ProgressHandle progressHandle;
    private final Callback resultSink;
    ProgressPanel panel;

    /**
     * Schedules opening of the dialog.
     *
     */
    public static void open(Operation operation, ClientFactory executor, String title, boolean multiSelect,
                            Callback resultSink, OwnerWindow owner) {
        if(operation == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(executor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(title == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(owner == null) {
            // resultSink is not checked here, so a null sink passes open and fails only when the
            // constructor runs inside the scheduled DialogOpener.
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else {
            GuiTheme.invoke(new DialogOpener(operation, executor, multiSelect, title, owner, resultSink), false);
        }
    }

    ProgressDialog(Operation context, ClientFactory executor, boolean multiSelect, String title, OwnerWindow owner,
                   Callback resultSink) {
        super(2160, owner);
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(executor == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(owner == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if(resultSink == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else {
            this.context = context;
            this.executor = executor;
            this.multiSelect = multiSelect;
            this.resultSink = resultSink;
            this.setTitle(title);
            // The handle reads this dialog's panel at call time, so it works only after
            // createDialogArea has set panel.
            this.progressHandle = new DialogProgressHandle(this);
        }
    }

    @Override
    protected void createDialogArea(Shell shell) {
        if(shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // panel stays null until this runs, and multiSelect is handed on to it here.
            this.panel = new ProgressPanel(new OwnerContext(this.getOwner()), this.multiSelect);
            this.setDescription(this.panel.getDescription());
            Composite composite = Composites.createDialogComposite(shell);
            Control control = this.panel.buildControl(true, composite);
            Insets insets = LayoutMetrics.getInstance().getDialogInsets();
            FormBuilder builder = new FormBuilder(composite);
            builder.addColumnGap(insets.left);
            // A 320-wide column sits between gaps equal to the left and right dialog insets, and a
            // filling row sits between the top and bottom insets.
            builder.addColumn(320);
            builder.addColumnGap(insets.right);
            builder.addRowGap(insets.top);
            builder.addFillRow();
            builder.addRowGap(insets.bottom);
            builder.add(control, 1, 1);
            // onOk is queued rather than called, so it runs on a later pass of the display's event
            // loop after this method returns, and the operation starts with no user action.
            shell.getDisplay().asyncExec(this::onOk);
        }
    }

    @Override
    protected void onOk() {
        this.panel.commit();
        // The commit comes first so the panel holds its input before the task starts; the task
        // receives the panel as its failure handler.
        this.executor.submit(new TaskRunnable(this.context, this.panel, this.progressHandle, this.resultSink));
        super.onOk();
    }

    // the dialog stays open until its task is done
    @Override
    protected void performOk() {
    }

    @Override
    public void onClose() {
    }

    boolean isClosed() {
        // True while closing or once hidden; EnableRefreshTask uses it to avoid closing the dialog
        // twice.
        return this.isClosing() || !this.isShowing();
    }
}
