/*
 * Asks the user for a GitHub two-factor code in a modal SWT dialog and returns it as an
 * X-GitHub-OTP request header. requestOtpHeader hands the dialog to the UI thread with syncExec
 * and waits, while askCode runs its own event loop until the dialog is closed.
 */
package norterex;

import org.tmatesoft.hg.util.CancelledException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

public final class GitHubOtpProvider implements HttpTransport {
	private final OwnerWindow owner;

	public GitHubOtpProvider(@NotNull OwnerWindow owner) {
		this.owner = owner;
	}

	@Override
	@NotNull
	public HitResult requestOtpHeader(@NotNull String userName) throws CancelledException {
		// A one-element array is used because the lambda run on the UI thread can't assign a
		// local. syncExec blocks until that lambda returns, so the value is set before it is read.
		final String[] code = new String[1];
		Display.getDefault().syncExec(() -> code[0] = askCode(userName));
		// Cancel, the window's close box, or an entry of only spaces all leave nothing usable, and
		// the caller then gets a CancelledException instead of a header.
		if (code[0] == null || code[0].trim().isEmpty()) {
			throw new CancelledException();
		}
		return new HitResult("X-GitHub-OTP", code[0].trim());
	}

	private String askCode(@NotNull String userName) {
		final Shell parent = owner.getShell();
		// The dialog is parented to the owner's shell when there is one, so it stays above it;
		// otherwise it is a top-level shell on the default display.
		final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("GitHub Two-Factor Authentication");
		shell.setLayout(new GridLayout(2, false));
		final Label label = new Label(shell, SWT.WRAP);
		label.setText("Enter the authentication code for '" + userName + "':");
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final Text text = new Text(shell, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		final String[] result = new String[1];
		final Button ok = new Button(shell, SWT.PUSH);
		ok.setText("OK");
		// Only OK stores the text, and it does so before closing, because closing disposes the
		// Text widget.
		ok.addListener(SWT.Selection, e -> {
			result[0] = text.getText();
			shell.close();
		});
		final Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("Cancel");
		cancel.addListener(SWT.Selection, e -> shell.close());
		// Enter in the text field triggers OK.
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
		final Display display = shell.getDisplay();
		// This is a nested event loop: askCode returns only after OK, Cancel or the close box has
		// disposed the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result[0];
	}
}
