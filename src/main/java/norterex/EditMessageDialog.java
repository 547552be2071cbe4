/*
 * A resizable dialog whose content is the given commit message panel. It fills the panel with the
 * commit's current message and widens the shell using the given sizes. On apply it keeps the
 * panel's text for getMessage.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.ParentComponent;

/** Lets the user edit the message of an outgoing commit. */
public final class EditMessageDialog extends CheckboxItem {
    @NotNull
    private final OutgoingCommit commit;
    @NotNull
    private final CommitMessagePanel messagePanel;
    @Nullable
    private final ParentComponent sizes;
    @Nullable
    private String message;

    public EditMessageDialog(@NotNull OutgoingCommit commit, @NotNull CommitMessagePanel messagePanel, @NotNull OwnerWindow owner,
                             @Nullable ParentComponent sizes) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, "Edit Commit Message", "Enter the new message of commit " + commit.getId().getValue() + ".", owner);
        this.commit = commit;
        this.messagePanel = messagePanel;
        this.sizes = sizes;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        return messagePanel.createControlWithEvent(null, parent);
    }

    @Override
    protected void openShell(@NotNull Shell shell) {
        if (sizes != null) {
            // Keeps the shell at least as wide as it already is; the width that sizes returns for
            // the key, with 500 passed as its default, can only widen it.
            shell.setSize(Math.max(shell.getSize().x, sizes.getSize("EditMessageDialog.width", 500)), shell.getSize().y);
        }
    }

    @Override
    protected void initData() {
        messagePanel.setMessage(commit.getMessage());
    }

    @Override
    protected void onApply() {
        message = messagePanel.getMessage();
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
