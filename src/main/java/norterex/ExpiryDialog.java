/*
 * Shows a confirmation dialog with Download and Exit, plus Continue when proceeding is allowed,
 * and records the outcome in the caller's one-element boolean array. That array is the only
 * channel for the result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

final class ExpiryDialog {

    private final NorteRexLauncher owner;
    private final String title;
    private final String message;
    private final String downloadUrl;
    private final boolean canProceed;
    private final String detail;
    private final boolean[] proceedAnswer;

    ExpiryDialog(@NotNull NorteRexLauncher owner, @NotNull String title, @NotNull String message, @Nullable String downloadUrl, boolean canProceed,
                 @NotNull String detail, @NotNull boolean[] proceedAnswer) {
        this.owner = owner;
        this.title = title;
        this.message = message;
        this.downloadUrl = downloadUrl;
        this.canProceed = canProceed;
        this.detail = detail;
        this.proceedAnswer = proceedAnswer;
    }

    public void show() {
        // proceedAnswer[0] is written only in onClosed. Until then it keeps whatever value the
        // caller put there.
        GuiTheme.execute(() -> {
            // Continue is offered only with canProceed, and the next call passes index 1 when it
            // is there and -1 otherwise.
            final String[] buttons = canProceed ? new String[] {"Download", "Continue", "Exit"} : new String[] {"Download", "Exit"};
            new ConfirmationDialog(title, message, detail, buttons, canProceed ? 1 : -1, true, downloadUrl, GuiTheme.getWindows().getActiveWindow())
                    .open(new AbstractTask() {
                        @Override
                        public void onClosed(int result) {
                            // Only an OK result counts, and only when Continue was offered; any
                            // other close stores false.
                            proceedAnswer[0] = canProceed && result == AbstractTask.OK;
                        }
                    });
        });
    }
}
