/*
 * Setup wizard page offering two radio options, the built-in or the system SSH client, each with a
 * wrapped description beneath it. createControl builds both options and preselects the built-in
 * one. proceed reads that button and stores the choice on the wizard with setSshEnabled before
 * continuing. Only the built-in button is kept, because in a radio group the other option is
 * selected exactly when this one is not.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class SshClientPage extends SetupPage {

    /**
     * Stays null until createControl runs.
     */
    private Button builtInButton;

    SshClientPage(@NotNull SetupWizard wizard) {
        super("SSH Client", wizard);
    }

    @Override
    public String getDescription() {
        return "Choose which SSH client should be used for SSH connections.";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        builtInButton = createOption(composite, "Use built-in SSH client", "The built-in SSH client stores passwords and passphrases in the password store of " + ProgramName.getName() + ".");
        // Preselecting makes the built-in client the choice when the user proceeds without
        // clicking.
        builtInButton.setSelection(true);
        createOption(composite, "Use system SSH client", "The SSH client of your system (e.g. OpenSSH) is used with its own configuration and keys.");
        return composite;
    }

    @NotNull
    private static Button createOption(@NotNull Composite composite, @NotNull String label, @NotNull String description) {
        final Button button = new Button(composite, SWT.RADIO);
        button.setText(label);
        final Label descriptionLabel = new Label(composite, SWT.WRAP);
        descriptionLabel.setText(description);
        // The description fills the row, indented 20 pixels under its radio button. widthHint 500
        // gives the wrapping a fixed width to break at, so the shell does not grow to the full
        // text length.
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.horizontalIndent = 20;
        data.widthHint = 500;
        descriptionLabel.setLayoutData(data);
        return button;
    }

    @Override
    public void proceed() {
        ((SetupWizard) getWizard()).setSshEnabled(builtInButton == null || builtInButton.getSelection());
        super.proceed();
    }
}
