/*
 * Dialog that collects the options for finishing a release: a commit message plus fetch,
 * delete-branch, tag and push checkboxes. It then produces the `FinishReleaseOperation` that acts
 * on them. The widgets exist only after `createControl`; `saveSettings` copies their state into
 * package-visible fields that the operation reads later. The delete, tag and push choices are
 * stored in the preference store so the next dialog starts with them. Fetch and push are only
 * available when the caller reports the repository as configured for remote work.
 */
package norterex;

import com.miratra.shared.gui.Layouts;
import com.miratra.common.gui.WindowSettings;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FinishReleaseDialog extends AbstractDialog {

	private final RefName2 releaseRef;
	/**
	 * Shared with the command and the operation. A non-null value is an earlier message that was
	 * not yet finished and is offered again as the default.
	 */
	final ResultHolder tagMessage;
	private final boolean remoteEnabled;
	private final GitFlowConfig branch;
	private final CommitMessagePanel commitLoader;
	private final PreferenceStore settings;

	private EnterpriseCheckBox fetchOption;
	private EnterpriseCheckBox deleteBranchOption;
	private EnterpriseCheckBox tagOption;
	private EnterpriseCheckBox pushOption;

	/**
	 * Filled only by `saveSettings`; until then these hold default values.
	 */
	String commitMessage;
	boolean fetchSelected;
	boolean deleteBranchSelected;
	boolean tagSelected;
	boolean pushSelected;

	public FinishReleaseDialog(@NotNull RefName2 releaseRef, ResultHolder tagMessage, boolean remoteEnabled, @NotNull GitFlowConfig branch, @NotNull CommitMessagePanel commitLoader, @Nullable String sourceLabel, @NotNull PreferenceStore settings, @NotNull WindowSettings resources, @NotNull OwnerWindow owner) {
		// A non-null `sourceLabel` gives "Finish a release" and a description naming the branch;
		// null gives "Finish current release".
		super(268437616, "Finish " + (sourceLabel != null ? "a" : "current") + " release", buildDescription(sourceLabel, branch), null, owner);

		this.releaseRef = releaseRef;
		this.tagMessage = tagMessage;
		this.remoteEnabled = remoteEnabled;
		this.branch = branch;
		this.commitLoader = commitLoader;
		this.settings = settings;
		// Restores bounds saved under "release.finish", falling back to 550 by 380.
		setSize(resources.getBounds("release.finish", 550, 380));
		setTitle("Finish Release");
		getButtonBar().setOkText("Finish");
	}

	@NotNull
	@Override
	protected Control createControl(@NotNull Composite parent) {
		Composite box = Layouts.createComposite(parent);

		// The selected ref is turned into the release branch name used for the default message and
		// for the tag label.
		RefName2 releaseBranch = ReleaseFinish.mapToReleaseBranch(releaseRef, branch);

		Control messagePanel = commitLoader.createControlWithEvent(null, box);
		commitLoader.setMessage(defaultTitle(releaseBranch));

		fetchOption = new EnterpriseCheckBox("Fetch latest '" + branch.getDevelopBranch() + "' and '" + branch.getMasterBranch() + "' commits", box);
		deleteBranchOption = new EnterpriseCheckBox("Delete release branch", box);
		tagOption = new EnterpriseCheckBox("Create version tag '" + releaseBranch.getLocalName() + "'", box);
		pushOption = new EnterpriseCheckBox("Push results and remove remote release branch", box);

		// Fetch has no stored preference. It is simply on whenever remote work is possible and off
		// and greyed out otherwise.
		fetchOption.setSelected(remoteEnabled);
		fetchOption.setEnabled(remoteEnabled);
		deleteBranchOption.setSelected(settings.getBoolean("release.finish.deleteBranch", true));
		tagOption.setSelected(settings.getBoolean("release.finish.tag", true));
		pushOption.setEnabled(remoteEnabled);
		// The stored push preference only counts when remote work is possible, so a disabled push
		// box is never shown as checked.
		pushOption.setSelected(remoteEnabled && settings.getBoolean("release.finish.push", true));

		ChangeListener changes = ChangeListener.create();
		commitLoader.bindCommand(changes);

		fetchOption.addListener(changes);
		deleteBranchOption.addListener(changes);
		tagOption.addListener(changes);
		pushOption.addListener(changes);

		// Fired once after all listeners are attached, so the initial state is evaluated before
		// the user changes anything.
		changes.fire();

		FormBuilder formBuilder = new FormBuilder(box);
		formBuilder.beginForm();
		// The message panel sits in the label column, and each checkbox gets its own row in the
		// field column below it.
		formBuilder.addRow(messagePanel, formBuilder.getLabelColumn(), 0);
		formBuilder.nextRow();
		formBuilder.addRow(fetchOption.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);
		formBuilder.nextRow();
		formBuilder.addRow(deleteBranchOption.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);
		formBuilder.nextRow();
		formBuilder.addRow(tagOption.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);
		formBuilder.nextRow();
		formBuilder.addRow(pushOption.getControl(), formBuilder.getFieldColumn(), 0, true, true, true, false);

		return box;
	}

	@Override
	protected void saveSettings() {
		commitMessage = commitLoader.getMessage();
		fetchSelected = fetchOption.isSelected();
		deleteBranchSelected = deleteBranchOption.isSelected();
		tagSelected = tagOption.isSelected();
		pushSelected = pushOption.isSelected();
		settings.setBoolean("release.finish.deleteBranch", deleteBranchSelected);
		settings.setBoolean("release.finish.tag", tagSelected);
		// When push is disabled its box is forced off. Skipping the write keeps that forced false
		// from overwriting the user's saved push choice.
		if (pushOption.isEnabled()) {
			settings.setBoolean("release.finish.push", pushSelected);
		}
		super.saveSettings();
	}

	/**
	 * The fast-forward confirmation and the branch check reuse this dialog's title and owner
	 * window for any prompts they show.
	 */
	public FlowOperation createOperation(RepositoryItem selection, GitFlowConfig gitFlowConfig, RefName2 refName) {
		FastForwardConfirmation fastForwardConfirmation = new FastForwardConfirmation(getDialogTitle(), getOwner());
		BooleanCheck booleanCheck = new BranchCheck(getDialogTitle(), getOwner());
		return new FinishReleaseOperation(this, selection, gitFlowConfig, refName, fastForwardConfirmation, booleanCheck);
	}

	/**
	 * Example: with nothing held and a release branch whose local name is "1.2", the default
	 * message is "Finish 1.2".
	 */
	private String defaultTitle(RefName2 releaseBranch) {
		@Nullable String savedMessage = (String) tagMessage.get();
		if (savedMessage != null) {
			return savedMessage;
		}
		return "Finish " + releaseBranch.getLocalName();
	}

	/**
	 * Example: label "release/1.2" gives "Choose how to finish the release branch 'release/1.2'.
	 * This operation will merge the current release into the '<master>' and '<develop>' branches."
	 */
	private static String buildDescription(@Nullable String sourceLabel, GitFlowConfig branch) {
		StringBuilder builder = new StringBuilder();
		builder.append("Choose how to finish the ");
		if (sourceLabel != null) {
			builder.append("release branch '");
			builder.append(sourceLabel);
			builder.append("'");
		} else {
			builder.append("current release");
		}
		builder.append(". This operation will merge the current release into the '");
		builder.append(branch.getMasterBranch());
		builder.append("' and '");
		builder.append(branch.getDevelopBranch());
		builder.append("' branches.");
		return builder.toString();
	}
}
