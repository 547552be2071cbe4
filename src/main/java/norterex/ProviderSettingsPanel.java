/*
 * Account form for a provider: an optional domain field with a suffix label, a user name, a
 * password, a login hint and, unless compact, a Create Account link. The third grid column holds
 * the suffix or an empty filler label. createControl must run before populate, bind, loadSettings
 * and the validation methods, since they use the fields it creates. validateSettings checks the
 * fields and copies domain and user name into the settings. The password is handled only in
 * verifyThenRun, which stores a newly typed secret before calling back.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

public final class ProviderSettingsPanel implements Validatable<ProviderConfig>, SettingsPanel {
	/**
	 * When true, the Create Account link is left out.
	 */
	private final boolean compact;
	private final ProviderPrompts prompts;
	/**
	 * Null when the prompts have no domain hint; every use below checks for that.
	 */
	private AccountTextField domainField;
	private AccountTextField userNameField;
	private SecretTextField passwordField;

	public ProviderSettingsPanel(boolean compact, @NotNull ProviderPrompts prompts) {
		this.compact = compact;
		this.prompts = prompts;
	}

	@Override
	@NotNull
	public Control createControl(@NotNull SettingsLayout layout, @NotNull Composite parent) {
		final Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(3, false));
		if (prompts.getDomainHint() != null) {
			domainField = AccountTextField.create("Domain", panel);
			place(domainField, layout);
			final Label suffix = new Label(panel, SWT.NONE);
			// Example: suffix "x" shows ".x"; a null suffix shows an empty label, which still
			// fills the third column.
			suffix.setText(prompts.getDomainSuffix() != null ? "." + prompts.getDomainSuffix() : "");
		}
		userNameField = AccountTextField.create("User Name", panel);
		place(userNameField, layout);
		// Empty filler label that completes this row of three columns.
		new Label(panel, SWT.NONE);
		passwordField = new SecretTextField("Password", panel);
		place(passwordField, layout);
		passwordField.getControl().setToolTipText(prompts.getPasswordTooltip());
		new Label(panel, SWT.NONE);

		final Label hint = new Label(panel, SWT.WRAP);
		hint.setText(prompts.getLoginHint());
		hint.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		if (!compact) {
			final Link signup = new Link(panel, SWT.NONE);
			signup.setText("<a>Create Account</a>");
			signup.setToolTipText(prompts.getSignupHint());
			signup.addListener(SWT.Selection, event -> Program.launch(prompts.getSignupUrl()));
			signup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 3, 1));
		}
		return panel;
	}

	@Override
	public void populate(@NotNull ChangeListener changeListener) {
		if (domainField != null) {
			domainField.addChangeListener(changeListener);
		}
		userNameField.addChangeListener(changeListener);
		passwordField.addChangeListener(changeListener);
	}

	@Override
	public void bind(@NotNull FieldBinder binder) {
		if (domainField != null) {
			binder.bind(domainField, this);
		}
		binder.bind(userNameField, this);
		binder.bind(passwordField, this);
	}

	/**
	 * Checks only the field passed in, by identity. A password field that shows the stored
	 * placeholder passes even though it has no typed text.
	 */
	@Override
	public void validate(@NotNull ChangeEvent event) throws ValidationException {
		if (event == domainField && domainField.getNonEmptyText() == null) {
			throw new ValidationException(prompts.getDomainHint());
		}
		if (event == userNameField && userNameField.getNonEmptyText() == null) {
			throw new ValidationException(prompts.getUserNameHint());
		}
		if (event == passwordField && !passwordField.isStoredPlaceholder() && passwordField.getNonEmptyText() == null) {
			throw new ValidationException(prompts.getPasswordHint());
		}
	}

	@Override
	public void loadSettings(@NotNull ProviderConfig settings) {
		if (domainField != null) {
			domainField.setText(settings.getDomain());
		}
		userNameField.setText(settings.getUserName());
		// Shows the placeholder when a password is stored or known, and clears the field
		// otherwise.
		if (settings.hasPassword() && (settings.getPassword().isStored() || settings.getPassword().isKnown())) {
			passwordField.showStoredPlaceholder();
		}
		else {
			passwordField.setText(null);
		}
	}

	@Override
	public void validateSettings(@NotNull ProviderConfig settings) throws SettingsException {
		// Stops at the first failing field and raises a SettingsException that names the field and
		// carries the signup hint. A null domain field is skipped.
		for (AccountTextField field : new AccountTextField[] {domainField, userNameField, passwordField}) {
			if (field == null) {
				continue;
			}
			try {
				validate(field);
			}
			catch (ValidationException e) {
				throw new SettingsException(field, e.getMessage(), prompts.getSignupHint());
			}
		}
		// Empty fields are stored as null.
		settings.setDomain(domainField != null ? domainField.getNonEmptyText() : null);
		settings.setUserName(userNameField.getNonEmptyText());
	}

	@Override
	public void verifyThenRun(@NotNull ProviderConfig settings, @NotNull ProgressMonitor monitor, @NotNull Runnable onDone) {
		// An unchanged placeholder means there is nothing new to save, so the callback runs at
		// once.
		if (passwordField.isStoredPlaceholder()) {
			onDone.run();
			return;
		}
		final TaskRunner password = settings.getPassword();
		password.setValue(passwordField.getSecretValue());
		// onDone is handed to save wrapped as an ActionTask, so it runs only when save runs that
		// task.
		password.save(monitor, new RunnableTask(onDone));
	}

	private static void place(@NotNull InputField field, @NotNull SettingsLayout layout) {
		final Label label = field.getLabelControl();
		if (label != null) {
			// Reports each label's preferred width to the shared layout.
			layout.updateLabelWidth(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		}
		field.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * Adapts a Runnable to the ActionTask that TaskRunner.save expects.
	 */
	private static final class RunnableTask extends ActionTask {
		private final Runnable runnable;

		RunnableTask(@NotNull Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void execute() {
			runnable.run();
		}
	}
}
