package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

// Opens the download page of the program in the browser; tells the URL if the browser can't be started.
final class DownloadAction extends ContentComponent {

  @NotNull
  private final String projectName;
  @NotNull
  private final String errorTitle;
  @NotNull
  private final Shell shell;

  DownloadAction(@NotNull String text, @NotNull String projectName, @NotNull String errorTitle, @NotNull Shell shell) {
    super(text);
    this.projectName = projectName;
    this.errorTitle = errorTitle;
    this.shell = shell;
  }

  @Override
  protected void execute() {
    final String url = ProductVersion.getInstance().getDownloadUrl();
    if (!Browser.open(url)) {
      Dialogs.showError(shell.isDisposed() ? errorTitle : shell, "Could not open your browser.",
                        "Please download the new version of " + projectName + " from " + url, true, null);
    }
  }
}
