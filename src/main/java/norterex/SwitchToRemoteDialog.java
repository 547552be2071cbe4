/*
 * Asks how to switch to a remote branch: create a local branch with a chosen name, optionally
 * tracking the remote, or work read-only. createContents builds the radios, name field and
 * checkbox, binds them so validate checks the name, and lays them out. performOk records the
 * choices and, when the name matches an existing branch, asks for confirmation before completing.
 * Callers read getLocalBranchName, isTracking and isConfirmed afterwards.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SwitchToRemoteDialog extends BaseDialog implements SettingsPanel
{
	private final String remoteBranch;
	private final BranchNameValidator repo;
	private RadioOption createLocalRadio;
	private AccountTextField localNameField;
	private RadioOption readOnlyRadio;
	private EnterpriseCheckBox trackCheckbox;
	private FieldGroup radioGroup;

	boolean confirmed;
	private boolean tracking;
	private String localBranchName;

	@SuppressWarnings("null")
	public SwitchToRemoteDialog(String branchName, BranchNameValidator checker, OwnerWindow context)
	{
		super(268437616, "Switch to remote branch", "Be careful when switching to a remote branch: commits on top of a commit can get lost easily.", //$NON-NLS-2$
				Images.remoteBranchIcon(), context);
		this.remoteBranch = branchName;
		this.repo = checker;
		setTitle(BranchStrings.switchBranchTitle());

		getButtonBar().setOkText("Switch");
	}

	@SuppressWarnings("null")
	@NotNull
	@Override
	protected Control createContents(@NotNull Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final Composite panel = com.miratra.richtext.gui.Composites.create(parent);

		final com.miratra.richtext.gui.RadioGroup createModel = new com.miratra.richtext.gui.RadioGroup();
		this.createLocalRadio = new RadioOption(FormFields.label("Create local branch"), createModel, panel);
		this.readOnlyRadio = new RadioOption("Don't create local branch (just work read-only)", createModel, panel);
		this.localNameField = AccountTextField.create((String) null, panel);
		this.localNameField.setVisibleColumns(20);
		this.localNameField.focus();
		// The name field starts with the local name the validator derives from the remote branch,
		// and is given null when no remote branch name was passed in.
		this.localNameField.setText(this.remoteBranch != null ? this.repo.toBranchName(this.remoteBranch) : null);

		this.trackCheckbox = new EnterpriseCheckBox("Track remote branch", panel);
		// Tracking is preselected, but performOk also requires the checkbox to be allowed before
		// it reports tracking.
		this.trackCheckbox.setSelected(true);

		// Groups the name field and tracking checkbox under the create-local radio; enableButtons
		// enables this group as a whole.
		this.radioGroup = FieldGroup.combine(this.createLocalRadio, FieldGroup.single(this.localNameField), FieldGroup.single(this.trackCheckbox));

		final FieldBinder binder = getBinder();
		registerListeners(binder);

		final ChangeListener changeListener = ChangeListener.create();
		this.createLocalRadio.addListener(changeListener);
		this.readOnlyRadio.addListener(changeListener);
		this.trackCheckbox.addListener(changeListener);
		// Fired once after the listeners are attached so they see the initial selection.
		changeListener.fire();

		final FormBuilder nj = new FormBuilder(panel);
		nj.beginLayout();
		nj.setMargins();
		nj.setSpacing();

		nj.nextRow();
		nj.setIndent();

		nj.nextRow();
		nj.setGap();

		nj.nextRow();

		// "Create local branch"
		nj.place(this.createLocalRadio.getControl(), 0, 0);
		nj.place(this.localNameField.getControl(), 0, 2);
		nj.place(this.trackCheckbox.getControl(), 2, 2, 1, 1, true, true, true, false);
		nj.place(this.readOnlyRadio.getControl(), 4, 0, 1, 3);

		if (panel == null)
		{
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return panel;
	}

	@Override
	public void validate(@NotNull ChangeEvent event) throws ValidationException
	{
		if (event == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// Events come from the bound fields, and only the name field is validated, so changing the
		// radios never raises an error here.
		if (event != this.localNameField)
		{
			return;
		}
		final String branchName = this.localNameField.getText();
		// Null text is reported as a missing name; any other value goes to validateName, which
		// decides whether it is acceptable and throws if not.
		if (branchName == null)
		{
			throw new ValidationException("Enter the name for the local branch.");
		}
		this.repo.validateName(branchName);
	}

	@Override
	protected void enableButtons()
	{
		this.radioGroup.setEnabled(true);
	}

	@Override
	protected void performOk()
	{
		// A name is kept only when the create-local radio is selected; read-only leaves it null,
		// which skips the existence check below.
		this.localBranchName = this.createLocalRadio.isSelected() ? this.localNameField.getText() : null;
		this.tracking = this.trackCheckbox.isSelected() && this.trackCheckbox.isAllowed();
		// Reset so that an earlier confirmation never carries over; it becomes true only after the
		// user confirms using a name that already exists.
		this.confirmed = false;

		if (this.localBranchName != null && this.repo.localBranchError(this.localBranchName) != null)
		{
			// local branch exists
			new ConfirmDialog(BranchStrings.switchBranchTitle(), AddBranchStrings.getBranchExistsMessage(this.localBranchName), AddBranchStrings.getOverwriteHint(),
					AddBranchStrings.getOverwriteLabel(), true, null,
					getOwner()).setTask(new AbstractTask()
					{
						@Override
						protected void onConfirmed()
						{
							SwitchToRemoteDialog.this.confirmed = true;
							// Completes through the base dialog only after confirmation; declining
							// the prompt skips this call.
							SwitchToRemoteDialog.super.performOk();
						}
					});
		}
		else
		{
			// nothing to confirm any more
			super.performOk();
		}
	}

	public String getLocalBranchName()
	{
		return this.localBranchName;
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	public boolean isTracking()
	{
		return this.tracking;
	}

	private void registerListeners(FieldBinder li)
	{
		li.bind(this.createLocalRadio, this);
		li.bind(this.readOnlyRadio, this);
		li.bind(this.localNameField, this);
	}
}
