/*
 * Builds the Push dialog for a map of repositories to their default remote and turns the confirmed
 * choices into a PushDefinition. Each repository gets a title, a remote picker when it has more
 * than one remote, and a check box per branch and tag, preselected through the filter. A
 * branch-name field appears only when a PushDestination is given. validate requires at least one
 * checked ref and a valid name. performOk converts the checked boxes into PushEntry objects in
 * targets, which callers read through getTargets.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Push dialog: the branches and tags of the repositories to push to their remotes; confirming it makes the push definition. */
final class PushOperation extends BaseDialog {
  @NotNull
  private final Map<RepositoryInfo, RemoteState> remotes;
  @Nullable
  private final BranchSet branches;
  @NotNull
  private final ResultFilter filter;
  private final boolean pushTags;
  @Nullable
  private final PushDestination target;
  /**
   * refButtons and refRepositories share the same Button keys and are filled together in addRef;
   * performOk finds each box's repository through the second map.
   */
  @NotNull
  private final Map<Button, RefName2> refButtons = new LinkedHashMap<>();
  @NotNull
  private final Map<Button, RepositoryInfo> refRepositories = new LinkedHashMap<>();
  /**
   * Only repositories with more than one remote get a picker. A missing entry yields a null remote
   * in the PushEntry.
   */
  @NotNull
  private final Map<RepositoryInfo, RemotePicker> remotePickers = new LinkedHashMap<>();
  /**
   * Stays empty until performOk succeeds.
   */
  @NotNull
  private final PushDefinition targets = new PushDefinition();
  private Text branchText;
  private Button forceButton;

  PushOperation(@NotNull Map remotes, @Nullable BranchSet branches, @NotNull ResultFilter filter, boolean pushTags,
                @Nullable PushDestination target, @NotNull OwnerWindow owner) {
    super(SWT.RESIZE, PushTexts.pushTitle(), "Select the branches and tags to push.", owner);
    // Copied into a LinkedHashMap so the repositories are laid out in the given map's iteration
    // order.
    this.remotes = new LinkedHashMap<RepositoryInfo, RemoteState>(remotes);
    this.branches = branches;
    this.filter = filter;
    this.pushTags = pushTags;
    this.target = target;
    getButtonBar().setOkText(PushTexts.pushTitle());
  }

  void open(@NotNull AbstractTask onPush) {
    // When OK completes, the registered task reports AbstractTask.OK to onPush.
    setOkTask(() -> onPush.onClosed(AbstractTask.OK));
    show(DialogMode.MODAL);
  }

  @NotNull
  PushDefinition getTargets() {
    return targets;
  }

  @Override
  protected Control createContents(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));
    for (Map.Entry<RepositoryInfo, RemoteState> entry : remotes.entrySet()) {
      final RepositoryInfo repository = entry.getKey();
      final List<RemoteState> all = RemoteListing.remotesOf(repository.getRemoteConfig(), true);
      final Label title = new Label(panel, SWT.NONE);
      // With at most one remote, the title names the default remote inline; with more, the picker
      // shows it instead.
      title.setText(repository.getFile().getName() + (all.size() > 1 ? "" : " \u2192 " + entry.getValue().getRemoteName()));
      title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      if (all.size() > 1) {
        final RemotePicker picker = RemotePicker.create(PullTexts.remoteLabel(), panel);
        RemotePicker.populate(picker, repository, all);
        picker.getControl().setText(String.valueOf(entry.getValue()));
        remotePickers.put(repository, picker);
      }
      // The supplied branch set is used only when the dialog covers exactly one repository;
      // otherwise each repository lists its own refs.
      final BranchSet refs = branches != null && remotes.size() == 1 ? branches : BranchSet.of(repository);
      for (RefName2 branch : refs.getBranches()) {
        addRef(panel, repository, branch, filter.accept(repository, branch));
      }
      for (RefName2 tag : refs.getTags()) {
        // Tags start unchecked unless pushTags is set and the filter also accepts them.
        addRef(panel, repository, tag, pushTags && filter.accept(repository, tag));
      }
    }
    if (target != null) {
      new Label(panel, SWT.NONE).setText("Push " + target.getSource().getShortName() + " to branch:");
      branchText = new Text(panel, SWT.BORDER | SWT.SINGLE);
      branchText.setText(target.getBranchName());
      branchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
      // Typing in the field recomputes the button state through enableButtons.
      branchText.addListener(SWT.Modify, event -> enableButtons());
    }
    forceButton = new Button(panel, SWT.CHECK);
    forceButton.setText("Force push (overwrite the remote refs)");
    forceButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    // Runs once after all controls exist, so the initial state matches the preselection.
    enableButtons();
    return panel;
  }

  private void addRef(@NotNull Composite panel, @NotNull RepositoryInfo repository, @NotNull RefName2 ref, boolean selected) {
    final Button button = new Button(panel, SWT.CHECK);
    button.setText((ref.isTag() ? "Tag " : "") + ref.getShortName());
    button.setSelection(selected);
    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    data.horizontalIndent = 16;
    button.setLayoutData(data);
    button.addListener(SWT.Selection, event -> enableButtons());
    refButtons.put(button, ref);
    refRepositories.put(button, repository);
  }

  @Override
  protected void validate() throws ValidationException {
    boolean any = false;
    for (Button button : refButtons.keySet()) {
      any |= button.getSelection();
    }
    if (!any) {
      throw new ValidationException("Select a branch or tag to push.");
    }
    if (branchText != null) {
      final String name = branchText.getText().trim();
      // An empty name gets its own message; otherwise BranchNames.getNameError supplies any error,
      // and null means the name is accepted.
      final String error = name.isEmpty() ? "Enter the branch to push to." : BranchNames.getNameError(name);
      if (error != null) {
        throw new ValidationException(error);
      }
    }
  }

  @Override
  protected void performOk() {
    final boolean force = forceButton.getSelection();
    final List<PushEntry> entries = new ArrayList<>();
    try {
      for (Map.Entry<Button, RefName2> entry : refButtons.entrySet()) {
        if (!entry.getKey().getSelection()) {
          continue;
        }
        final RefName2 ref = entry.getValue();
        final RepositoryInfo repository = refRepositories.get(entry.getKey());
        // The typed branch name renames only the ref equal to the destination's source. Every
        // other checked ref pushes under its own name.
        final boolean renamed = target != null && ref.equals(target.getSource()) && branchText != null;
        final BranchRename rename = renamed ? new BranchRename(branchText.getText().trim()) : null;
        final RemotePicker picker = remotePickers.get(repository);
        final String remote = picker != null ? ((RemoteState) picker.getSelectedRemote()).getRemoteName() : null;
        // Source and destination are the same full ref name, and the force flag goes into both the
        // spec and the entry.
        entries.add(new PushEntry(repository, rename, RefSpecWrapper.create(ref.getFullRefName(), ref.getFullRefName(), force), force, remote));
      }
    } catch (AppException e) {
      // On failure the error is shown, targets is left untouched and super.performOk is skipped.
      showError(e.getMessage(), false);
      return;
    }
    // Entries are collected first, so a failure partway through adds nothing to targets.
    for (PushEntry entry : entries) {
      targets.add(entry);
    }
    super.performOk();
  }
}
