/*
 * A setup wizard page that asks for the Git user name and e-mail address and stores them in the
 * global Git configuration by running the Git executable named in the settings. createControl
 * builds both fields and fills them with the current global values. update enables the fields only
 * while Git is available. proceed checks the input and writes both keys before handing on to the
 * base page. Reads and writes both go through runGit, which returns output only on exit code zero,
 * so every failure surfaces as null.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class InstallPage extends SetupPage {

    private final GitSettings settings;
    private Text nameText;
    private Text emailText;
    /**
     * The last availability passed to update; proceed skips checking and writing while it is
     * false.
     */
    private boolean hasGit;

    InstallPage(@NotNull SetupWizard wizard, @NotNull GitSettings settings) {
        super("User Information", wizard);
        this.settings = settings;
    }

    @Override
    public String getDescription() {
        return "Please enter the name and e-mail address which should be used for your commits.";
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText("User Name:");
        nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(composite, SWT.NONE).setText("E-Mail:");
        emailText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        emailText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        final String name = readGitConfig("user.name");
        final String email = readGitConfig("user.email");
        nameText.setText(name != null ? name : "");
        emailText.setText(email != null ? email : "");
        // Applies the availability recorded earlier, because update may have run before the fields
        // existed.
        update(hasGit, false);
        return composite;
    }

    public void update(boolean hasGit, boolean hasHg) {
        this.hasGit = hasGit;
        // Before createControl there are no widgets, so only the flag is kept; createControl
        // applies it later.
        if (nameText != null && !nameText.isDisposed()) {
            nameText.setEnabled(hasGit);
            emailText.setEnabled(hasGit);
        }
    }

    public boolean isNeeded(boolean hasGit, boolean hasHg) {
        // readGitConfig yields null when no executable is set, so with hasGit true and no
        // executable the page still counts as needed.
        return hasGit && (readGitConfig("user.name") == null || readGitConfig("user.email") == null);
    }

    @Override
    public void proceed() {
        if (hasGit) {
            final String name = nameText.getText().trim();
            final String email = emailText.getText().trim();
            if (name.isEmpty() || email.isEmpty()) {
                Dialogs.showError(getShell(), "Please enter your name and e-mail address.", null, true, getWizard().getOwner());
                return;
            }
            // user.email is written only after user.name succeeds, and error names the first key
            // that failed. For example, a failed name write gives "user.name" and the e-mail write
            // never runs.
            final String error = writeGitConfig("user.name", name) ? writeGitConfig("user.email", email) ? null : "user.email" : "user.name";
            if (error != null) {
                Dialogs.showError(getShell(), "Could not store " + error + " in the global Git configuration.", null, true, getWizard().getOwner());
                return;
            }
        }
        super.proceed();
    }

    @Nullable
    private String readGitConfig(@NotNull String key) {
        final File git = settings.getExecutable();
        if (git == null) {
            return null;
        }
        final String value = runGit(git, "config", "--global", "--get", key);
        // git config --get exits non-zero for an unset key, which runGit turns into null.
        return value != null ? Strings.trimToNull(value) : null;
    }

    private boolean writeGitConfig(@NotNull String key, @NotNull String value) {
        final File git = settings.getExecutable();
        return git != null && runGit(git, "config", "--global", key, value) != null;
    }

    @Nullable
    private static String runGit(@NotNull File git, @NotNull String... args) {
        final List<String> command = new ArrayList<>();
        command.add(git.getAbsolutePath());
        command.addAll(Arrays.asList(args));
        try {
            // Stderr is merged into stdout, so draining one stream is enough to keep the child
            // from blocking on a full pipe.
            final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream input = process.getInputStream()) {
                final byte[] buffer = new byte[1024];
                // All output is read to the end before waitFor, so the process can finish writing.
                for (int count = input.read(buffer); count >= 0; count = input.read(buffer)) {
                    out.write(buffer, 0, count);
                }
            }
            return process.waitFor() == 0 ? new String(out.toByteArray(), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
