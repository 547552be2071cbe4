/*
 * Builds the Pull or Fetch dialog for one repository, plus a static question for several
 * repositories; both end by handing a PullPlan to a MenuItemContributor. showPullDialog opens the
 * dialog with a PullDialogCloseHandler that forwards pendingRequest. initShell creates the shared
 * ChangeListener before the base setup, since createDialogArea and addButtons attach controls to
 * it. It then calls refreshState, which enables Pull, the rebase and merge radios and the remember
 * checkbox depending on whether the upstream branch belongs to the selected remote. Both buttons
 * go through submitRequest, which records the plan and the preferred default.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.richtext.gui.RadioGroup;
import com.miratra.richtext.gui.CheckBoxField;
import com.miratra.richtext.gui.CompositeUtils;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PullDialog extends CheckboxItem implements ConfigPanel {

    /**
     * Read once at class load; when true, refreshState selects rebase even if the branch's stored
     * mode is not rebase.
     */
    private static final boolean DEFAULT_TO_REBASE = Settings.getBoolean("pull.defaultToRebase", false);
    /**
     * When true and a remember checkbox exists, it starts out checked.
     */
    private static final boolean DEFAULT_TO_REMEMBER_DEFAULT = Settings.getBoolean("pull.defaultToRememberDefault", false);

    private final PreferenceStore settings;
    private final RepositoryInfo remoteRepo;
    private final List remoteRefs;
    private final RefName2 currentBranch;
    private final PullState repoState;
    private final ContentComponent pullAction;
    private final ContentComponent fetchAction;

    /**
     * Created in initShell and shared by the radios, the remote picker, the remember checkbox and
     * both buttons.
     */
    private ChangeListener settingsStore;
    private Button pullButton;
    private Button fetchButton;
    private RemotePicker remotePicker;
    private CheckBoxField summaryLabel;
    private RadioOption rebaseChoice;
    private RadioOption mergeChoice;
    private EnterpriseCheckBox rememberCheck;
    private Label warningLabel;
    /**
     * Assigned only by submitRequest and read by PullDialogCloseHandler; null until a button
     * submits.
     */
    PullPlan pendingRequest;

    public static void confirmPullOrFetch(@NotNull Map remotes,
            @NotNull OwnerWindow owner,
            MenuItemContributor listener) {
        if (remotes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (owner == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        // Needs more than one repository, each with exactly one remote. The lists are flattened,
        // so {A:[r1], B:[r2]} becomes {A:r1, B:r2}.
        Assertions.require(remotes.size() > 1);

        Map map = new HashMap<>();

        for (RepositoryInfo repo : (Set<RepositoryInfo>) remotes.keySet()) {
            List list = (List) remotes.get(repo);
            Assertions.require(list.size() == 1);
            map.put(repo, list.get(0));
        }

        // The first button, Pull, yields a pulling plan and the second, Fetch, a fetch-only plan
        // via PullChoiceHandler.
        QuestionDialog.show(PullTexts.pullOrFetchTitle(), "Do you want to Pull or just Fetch " + Strings.count(remotes.size()) + " repositories?", settingsHint(), "Pull", "Fetch", true, false, owner)
                .show(new PullChoiceHandler(listener, map));
    }

    public static void showPullDialog(@NotNull RepositoryInfo remoteRepo,
            @NotNull List remoteRefs,
            @NotNull PullState repoState,
            @NotNull PreferenceStore settings,
            OwnerWindow owner,
            MenuItemContributor listener) {
        if (remoteRepo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (remoteRefs == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (repoState == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        // The head may be null; in that case no remember checkbox is built.
        RefName2 head = remoteRepo.getHead();
        PullDialog dialog = new PullDialog(remoteRepo, remoteRefs, head, repoState, settings, owner);
        dialog.open(new PullDialogCloseHandler(listener, dialog));
    }

    private PullDialog(@NotNull RepositoryInfo remoteRepo,
            @NotNull List remoteRefs,
            @Nullable RefName2 currentBranch,
            @NotNull PullState repoState,
            @NotNull PreferenceStore settings,
            @NotNull OwnerWindow owner) {
        super(268437600, "Pull commits from a remote repository", buildDescription(remoteRefs.size()), Icons.getPullIcon(), owner);
        if (remoteRepo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (remoteRefs == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (repoState == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (owner == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        // At least one remote is required, because selectedRemote falls back to the first element.
        Assertions.require(remoteRefs.size() > 0);
        this.remoteRepo = remoteRepo;
        this.remoteRefs = remoteRefs;
        this.currentBranch = currentBranch;
        this.settings = settings;
        this.repoState = repoState;
        setTitle(PullTexts.pullOrFetchTitle());
        pullAction = new PullButtonAction(this);
        pullAction.setLabel("Pull");
        fetchAction = new FetchButtonAction(this);
        fetchAction.setLabel("Fetch Only");
        // Fetch Only is made the default button.
        fetchAction.setDefault();
    }

    public void onChange(@NotNull ChangeEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Changes from the remote picker rerun refreshState; any other event must come from one of
        // the two radios.
        if (remotePicker == null || event != remotePicker.getControl()) {
            Assertions.require(event == rebaseChoice || event == mergeChoice);
        } else {
            refreshState();
        }
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite composite1 = CompositeUtils.createPanel(parent);
        InputField control;
        // A picker is built only for several remotes. With one remote a fixed label is shown and
        // remotePicker stays null, which selectedRemote relies on.
        if (remoteRefs.size() > 1) {
            remotePicker = RemotePicker.create(PullTexts.remoteLabel(), composite1);
            RemotePicker.populate(remotePicker, remoteRepo, remoteRefs);
            remotePicker.addListener(this);
            control = remotePicker.getControl();
        } else {
            control = RemotePicker.createSingle(PullTexts.remoteLabel(), ((RemoteState) remoteRefs.get(0)).getRemoteName(), composite1);
        }

        // The summary checkbox hosts the options panel, and its initial text is replaced at once
        // by updateSummary.
        summaryLabel = new MergeSummaryCheck(this, "Pull will rebase", composite1);
        Composite composite2 = createRebaseOptionsPanel(composite1);
        summaryLabel.add(composite2);
        updateSummary(false);
        // The optional picker and remember checkbox are attached to settingsStore only when they
        // exist.
        if (remotePicker != null) {
            remotePicker.addListener(settingsStore);
        }

        rebaseChoice.addChangeListener(settingsStore);
        mergeChoice.addChangeListener(settingsStore);
        if (rememberCheck != null) {
            rememberCheck.addChangeListener(settingsStore);
        }

        FormBuilder form = new FormBuilder(composite1, true);
        form.startDialogLayout();
        form.startGroup();
        form.startRow();
        form.nextColumn();
        form.startSection();
        form.nextColumn();
        form.endRow();
        form.endGroup();

        form.add(control, 0, 0);
        form.add(summaryLabel.getControl(), 2, 0, 1, 3);
        form.add(composite2, 4, 0, 1, 3);

        if (composite1 == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return composite1;
        }
    }

    @Override
    protected void addButtons(@NotNull ItemBuilder items) {
        if (items == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Both buttons are attached to settingsStore, which initShell creates.
        pullButton = items.add(pullAction, Alignment.LEFT);
        fetchButton = items.add(fetchAction, Alignment.LEFT);
        items.add(buildRememberPlaceholder(), Alignment.CENTER);
        settingsStore.attach(pullButton);
        settingsStore.attach(fetchButton);
        // Its visibility is switched by refreshState and tells why Pull is disabled.
        warningLabel = items.add(IconSet.warning());
        warningLabel.setToolTipText("The current branch does not track a branch of the selected remote, so you can only fetch changes for other branches.");
    }

    @Override
    protected void initShell(@NotNull Shell shell) {
        if (shell == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Created before super.initShell because the dialog-area and button builders attach
        // controls to it; refreshState then sets the initial enabled states.
        settingsStore = ChangeListener.create();
        super.initShell(shell);
        settingsStore.fire();
        refreshState();
        if (rememberCheck != null && DEFAULT_TO_REMEMBER_DEFAULT) {
            rememberCheck.setSelected(true);
        }
    }

    @Override
    protected void getFocusTarget() {
        getControl().setFocus();
    }

    @Override
    protected void onOk() {
        // The default OK action counts as Pull.
        submitRequest(true);
    }

    /**
     * Builds a single-repository PullPlan for the selected remote. remember counts only when
     * pulling with the checkbox present and checked. The Fetch Only preference is stored only
     * while Pull is enabled, so pressing Fetch Only then stores true and refreshState later
     * focuses the Fetch button.
     */
    private void submitRequest(boolean pull) {
        Map map = Collections.singletonMap(remoteRepo, selectedRemote());
        Boolean rebase = rebaseChoice.isSelected();
        boolean remember = pull && rememberCheck != null && rememberCheck.isChecked();
        pendingRequest = new PullPlan(map, pull, rebase, remember);
        if (pullButton.isEnabled()) {
            settings.setBoolean("git.pull.defaultFetch", !pull);
        }

        super.onOk();
    }

    private Composite createRebaseOptionsPanel(Composite parent) {
        Composite composite = CompositeUtils.createPanel(parent);
        RadioGroup group = new RadioGroup();
        rebaseChoice = new RadioOption(PullTexts.rebaseFetchedDescription(), group, composite);
        mergeChoice = new RadioOption(PullTexts.mergeFetchedDescription(), group, composite);
        // The dialog itself listens to both radios; see onChange.
        rebaseChoice.addChangeListener(this);
        mergeChoice.addChangeListener(this);
        // Built only when a current branch exists and labelled with its short name.
        rememberCheck = currentBranch != null ? new EnterpriseCheckBox("Remember for current branch \'" + currentBranch.getShortName() + "\'", composite) : null;
        FormBuilder form = new FormBuilder(composite);
        form.startLayout();
        form.startRow();
        form.add(mergeChoice.getControl(), form.nextColumn(), 1, true, true, true, false);
        form.endRow();
        form.add(rebaseChoice.getControl(), form.nextColumn(), 1, true, true, true, false);
        if (rememberCheck != null) {
            form.startSection();
            form.add(rememberCheck.getControl(), form.nextColumn(), 1, true, true, true, false);
        }
        return composite;
    }

    /**
     * Recomputes the controls for the selected remote. If the upstream branch is tracked there,
     * Pull is enabled and a radio is preselected. Otherwise the warning is shown and Pull, the
     * radios and remember are disabled.
     */
    private void refreshState() {
        RemoteState remote = selectedRemote();
        if (tracksBranch(remoteRepo, remote)) {
            warningLabel.setVisible(false);
            pullAction.setEnabled(true);
            if (rememberCheck != null) {
                rememberCheck.setEnabled(true);
            }

            // An empty remote offers rebase only: merge and remember are disabled and rebase is
            // forced.
            if (remote.isEmpty()) {
                rebaseChoice.setEnabled(true);
                mergeChoice.setEnabled(false);
                rebaseChoice.select();
                if (rememberCheck != null) {
                    rememberCheck.setEnabled(false);
                }
            } else {
                RadioOption.setGroupEnabled(true, rebaseChoice, mergeChoice);
                // Merge is preselected unless rebase is the configured default or the branch's
                // stored mode is REBASE.
                if (!DEFAULT_TO_REBASE && !isTrackingStatusOk(repoState, remoteRepo)) {
                    mergeChoice.select();
                } else {
                    rebaseChoice.select();
                }
            }
        } else {
            warningLabel.setVisible(true);
            pullAction.setEnabled(false);
            RadioOption.setGroupEnabled(false, rebaseChoice, mergeChoice);
            if (rememberCheck != null) {
                rememberCheck.setEnabled(false);
            }
        }

        // The Pull button gets focus only when it is enabled and the fetch-only setting is false;
        // that setting falls back to the stored git.pull.defaultFetch preference. Otherwise the
        // Fetch button gets focus.
        getFocusTargetFor((pullButton.isEnabled() && !Settings.getBoolean("pull.defaultToFetchOnly", settings.getBoolean("git.pull.defaultFetch", false)) ? 0 : 1) != 0 ? fetchButton : pullButton);
        updateSummary(summaryLabel.isChecked());
    }

    private void updateSummary(boolean checked) {
        summaryLabel.setText(describeSummary(checked));
    }

    /**
     * Checked gives "After fetching changes". Unchecked gives "and rebase local changes" or "and
     * merge with local changes", so one radio must then be selected.
     */
    private String describeSummary(boolean checked) {
        StringBuilder builder = new StringBuilder();
        if (!checked) {
            builder.append("and ");
            if (rebaseChoice.isSelected()) {
                builder.append("rebase local changes");
            } else {
                Assertions.require(mergeChoice.isSelected());
                builder.append("merge with local changes");
            }
        } else {
            builder.append("After fetching changes");
        }

        return builder.toString();
    }

    private RemoteState selectedRemote() {
        // The picker is null only in the single-remote case, so the lone list entry is returned.
        if (remotePicker == null) {
            Assertions.require(remoteRefs.size() == 1);
            return (RemoteState) remoteRefs.get(0);
        } else {
            return (RemoteState) remotePicker.getSelectedRemote();
        }
    }

    /**
     * For 2 remotes the text starts with the selection hint; for 1 it is only the second sentence.
     */
    private static String buildDescription(int remoteCount) {
        StringBuilder builder = new StringBuilder();
        if (remoteCount > 1) {
            builder.append("Select the remote repository to pull. ");
        }

        builder.append("In contrast to Fetch Only, Pull will also incorporate the fetched changes (expand the options below to configure).");
        return builder.toString();
    }

    private static boolean isTrackingStatusOk(PullState state, @NotNull RepositoryInfo repo) {
        if (repo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        // True only when the mode stored for the head and its upstream branch is REBASE.
        return state.getMode(repo.getHead(), repo.getUpstreamBranch()) == PullMode.REBASE;
    }

    private static boolean tracksBranch(@NotNull RepositoryInfo repo, @NotNull RemoteState remote) {
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (remote == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // True only for a non-null upstream branch that appears among the remote's refs.
            RefName2 branch = repo.getUpstreamBranch();
            boolean contains = remote.getRefs().contains(branch);
            return branch != null && contains;
        }
    }

    @NotNull
    private static String buildRememberPlaceholder() {
        return "";
    }

    private static String settingsHint() {
        return "You can change the Pull behavior in the Repository Settings.";
    }

    /**
     * Accessor used by PullButtonAction (true) and FetchButtonAction (false).
     */
    static void access$100(PullDialog dialog, boolean pull) {
        dialog.submitRequest(pull);
    }

    /**
     * Accessor used by MergeSummaryCheck when it is toggled.
     */
    static void access$200(PullDialog dialog, boolean checked) {
        dialog.updateSummary(checked);
    }
}
