/*
 * Builds confirmation dialogs titled with the program name that carry a download URL. One offers
 * download, continue and cancel buttons; the other offers only download and cancel. A null shell
 * makes the dialog use the owner window instead.
 */
package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DownloadDialogs {

    private DownloadDialogs() {
    }

    @NotNull
    public static ConfirmationDialog askWithDownload(@Nullable Shell shell, @NotNull String message, @NotNull String detail, @NotNull String downloadLabel,
                                                     @NotNull String downloadUrl, @NotNull String continueLabel, @NotNull String cancelLabel,
                                                     boolean warning, @NotNull OwnerWindow owner) {
        // The buttons are passed in the order download, continue, cancel, with 1 where
        // showWithDownload passes -1.
        return new ConfirmationDialog(ProgramName.getName(), message, detail, new String[] {downloadLabel, continueLabel, cancelLabel}, 1, warning,
                downloadUrl, shell != null ? shell : owner);
    }

    @NotNull
    public static ConfirmationDialog showWithDownload(@Nullable Shell shell, @NotNull String message, @NotNull String detail, @NotNull String downloadLabel,
                                                      @NotNull String downloadUrl, boolean warning, @NotNull OwnerWindow owner) {
        // The cancel label comes from the shared texts rather than from a parameter.
        return new ConfirmationDialog(ProgramName.getName(), message, detail, new String[] {downloadLabel, Strings2.getCancel()}, -1, warning,
                downloadUrl, shell != null ? shell : owner);
    }
}
