/*
 * Dialog that chooses how to bring develop-branch commits into a feature: merge or rebase, with an
 * optional remote fetch first. `saveSettings` copies the choices into package-visible fields, and
 * `IntegrateOperation` reads those fields after `createOperation` builds it. Unlike the release
 * dialog, nothing here is written to preferences.
 */
package norterex;

import com.miratra.shared.gui.Layouts;
import com.miratra.richtext.gui.RadioGroup;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IntegrateDialog extends AbstractDialog {

	private final boolean fetchRemote;
	/**
	 * When non-null, this name is shown as the rebase option's tooltip, and the rebase option is
	 * disabled.
	 */
	private final @Nullable String featureName;
	private final boolean preferRebase;
	private final GitFlowConfig sourceBranch;
	private RadioOption rebasePanel;
	private EnterpriseCheckBox fetchOption;

	boolean rebaseSelected;
	boolean fetchSelected;

	public IntegrateDialog(boolean preferFetch, @Nullable String featureName, boolean preferRebase, String sourceLabel, @NotNull GitFlowConfig flowConfig, @NotNull OwnerWindow owner) {
		// The title names the develop branch taken from the flow config. A null `sourceLabel`
		// produces the "current feature" wording.
		super(268437616, "Integrate commits from '" + flowConfig.getDevelopBranch() + "'", buildDescription(sourceLabel), null, owner);

		this.fetchRemote = preferFetch;
		this.featureName = featureName;
		this.preferRebase = preferRebase;
		this.sourceBranch = flowConfig;

		setTitle("Integrate Develop");
		getButtonBar().setOkText("Integrate");
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		Composite box = Layouts.createComposite(parent);

		RadioGroup radioGroup = new RadioGroup();
		RadioOption mergePanel = new RadioOption("Merge from '" + sourceBranch.getDevelopBranch() + "'", radioGroup, box);

		TooltipText featureField = new TooltipText();
		rebasePanel = new RadioOption("Rebase current feature onto '" + sourceBranch.getDevelopBranch() + "'", radioGroup, featureField, box);
		if (featureName != null) {
			featureField.setText(featureName);
		}

		fetchOption = new EnterpriseCheckBox("Fetch latest '" + sourceBranch.getDevelopBranch() + "' commits from remote repository", box);


		// Rebase is only offered when no feature name was passed.
		rebasePanel.setEnabled(featureName == null);

		// Rebase is preselected only when it is preferred and also enabled; in every other case
		// merge is selected. This keeps a disabled option from starting out selected.
		if (preferRebase && featureName == null) {
			rebasePanel.select();
		} else {
			mergePanel.select();
		}

		ChangeListener changes = ChangeListener.create();
		mergePanel.addListener(changes);
		rebasePanel.addListener(changes);
		fetchOption.addListener(changes);
		// Fired once so the initial radio and checkbox state is evaluated before any user input.
		changes.fire();

		// Fetch availability and default are set after the listener fires and follow only
		// `preferFetch`.
		fetchOption.setEnabled(fetchRemote);
		fetchOption.setSelected(fetchRemote);

		FormBuilder formBuilder = new FormBuilder(box);
		formBuilder.beginForm();
		formBuilder.addRow(mergePanel.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);
		formBuilder.nextRow();
		formBuilder.addRow(rebasePanel.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);

		// The spacing visually separates the merge or rebase choice from the fetch checkbox.
		formBuilder.addSpacing();

		formBuilder.addRow(fetchOption.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);

		return box;
	}

	@Override
	protected void saveSettings() {
		this.rebaseSelected = rebasePanel.isSelected();
		this.fetchSelected = fetchOption.isSelected();
		super.saveSettings();
	}

	/**
	 * A null `upstream` is accepted and passed to the operation unchanged.
	 */
	public FlowOperation createOperation(Location repository, @Nullable RefName2 upstream, CheckoutListener hook, OwnerWindow owner) {
		return new IntegrateOperation(this, repository, sourceBranch, upstream, owner, hook);
	}

	/**
	 * Example: label "feature/login" gives "Merge or rebase commits from the main development line
	 * to the feature branch 'feature/login'."
	 */
	private static String buildDescription(@Nullable String sourceLabel) {
		StringBuilder builder = new StringBuilder();
		builder.append("Merge or rebase commits from the main development line to the ");
		if (sourceLabel != null) {
			builder.append("feature branch '");
			builder.append(sourceLabel);
			builder.append("'");
		} else {
			builder.append("current feature");
		}
		builder.append(".");
		return builder.toString();
	}
}
