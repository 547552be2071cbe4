/*
 * Fills a combo with the short names of the model's refs, preselects the stored last target and
 * re-enables buttons on every edit. On confirm, saveSettings resolves the text to a known ref by
 * short or full name, or else to a raw revision, and stores the text as the next default. The task
 * passed to setConfirmTask then asks about a local branch for a remote branch before reporting OK.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the branch, tag or commit to check out; for a remote branch, the first-commit SwitchToRemoteDialog asks whether a local branch tracking it is made. */
final class CommitCheckoutDialog extends AbstractDialog {
  private final RepositoryModel model;
  private final CheckoutStore store;
  private Combo targetCombo;
  /**
   * Set by saveSettings and possibly replaced in onConfirmed. It stays null until then, which
   * getResult asserts against.
   */
  private CheckoutRequest result;

  public CommitCheckoutDialog(@NotNull RepositoryModel model, @NotNull CheckoutStore store, @NotNull OwnerWindow owner) {
    super(SWT.RESIZE, CheckoutTexts.getName2(), CheckoutTexts.getLongDescription(), null, owner);
    this.model = model;
    this.store = store;
  }

  public void setConfirmTask(@NotNull AbstractTask task) {
    open(new AbstractTask() {
      @Override
      protected void onConfirmed() {
        final IdProvider target = result.getTarget();
        // Only a ref that is a remote branch triggers the extra dialog. Tags, local branches and
        // raw revisions go straight to OK.
        if (target instanceof RefName2 && ((RefName2) target).isRemoteBranch()) {
          final SwitchToRemoteDialog dialog = new SwitchToRemoteDialog(((RefName2) target).getShortName(), BranchNames.of(model.getRefs(), null), getOwner());
          // Declining returns without calling task.onClosed, so the given task is told nothing.
          if (!dialog.show(DialogMode.MODAL)) {
            return;
          }
          final String localBranch = dialog.getLocalBranchName();
          // Replaces the result with one carrying the local branch (null when the dialog gave no
          // name) plus the dialog's confirmed and tracking flags.
          result = new CheckoutRequest(target, localBranch != null ? RefName2.fromBranch(localBranch) : null, dialog.isConfirmed(), dialog.isTracking());
        }
        task.onClosed(OK);
      }
    });
  }

  @NotNull
  public CheckoutRequest getResult() {
    return Assertions.notNull(result);
  }

  @Override
  @NotNull
  protected Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    new Label(composite, SWT.NONE).setText("Branch, tag or commit:");
    targetCombo = new Combo(composite, SWT.DROP_DOWN);
    final GridData comboData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    comboData.widthHint = 300;
    targetCombo.setLayoutData(comboData);
    // The combo lists short names, which findRef later matches back to refs.
    for (final RefName2 ref : model.getRefs()) {
      targetCombo.add(ref.getShortName());
    }
    // The stored last target is applied as the text even if no current ref has that name.
    final String lastTarget = store.getLastTarget();
    if (lastTarget != null) {
      targetCombo.setText(lastTarget);
    }
    targetCombo.addListener(SWT.Modify, event -> enableButtons());
    targetCombo.addListener(SWT.Selection, event -> enableButtons());
    return composite;
  }

  @Override
  protected void validate() throws ValidationException {
    // targetCombo is null until createControl has run, which counts as no input.
    if (targetCombo == null || targetCombo.getText().trim().isEmpty()) {
      throw new ValidationException("Please specify the branch, tag or commit to check out.");
    }
  }

  @Override
  protected void saveSettings() {
    final String text = targetCombo.getText().trim();
    final RefName2 ref = findRef(text);
    // Text that matches no ref becomes a RevisionId and is passed through unchecked. It gets no
    // local branch and both flags false.
    result = new CheckoutRequest(ref != null ? ref : new RevisionId(text), null, false, false);
    store.setLastTarget(text);
  }

  @Nullable
  private RefName2 findRef(@NotNull String name) {
    for (final RefName2 ref : model.getRefs()) {
      // Matches either the short or the full ref name. The first ref in model order wins.
      if (ref.getShortName().equals(name) || ref.getFullRefName().equals(name)) {
        return ref;
      }
    }
    return null;
  }

  /**
   * Wraps typed text that names no known ref, so it can be checked out as an id.
   */
  private static final class RevisionId implements IdProvider {
    private final String revision;

    RevisionId(@NotNull String revision) {
      this.revision = revision;
    }

    @Override
    public String getId() {
      return revision;
    }

    @Override
    public String toString() {
      return revision;
    }
  }
}
