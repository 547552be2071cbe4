/*
 * Cherry-pick action on the commit list. performAction validates the selected rows and asks about
 * unpushed commits when an UnpushedChecker is present; otherwise it goes straight to
 * cherryPickCommits, which runs a CherryPickRunnable through ProgressTasks. cherryPickSelection
 * picks the confirmation for one or many commits, and runCherryPick builds a CherryPickTask for
 * the history model. Dialog and choice objects receive this action along with the rows and
 * repository. The nested helpers hold the dialog texts, the run-now-or-wait logic and the checks
 * that decide whether rows may be cherry-picked.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CherryPickAction2 extends AbstractCommitAction implements CherryPickParentChoice.Runner {
  /**
   * May be null. Then no unpushed prompt is shown, ProgressTasks runs jobs at once, and a merge
   * commit goes to the parent chooser; when it is set, cherryPickSelection never shows the
   * chooser.
   */
  private final UnpushedChecker unpushedChecker;
  private final FilterContext contextProvider;
  final PreferenceStore settings;

  public CherryPickAction2(
      CommitListModel model,
      UnpushedChecker unpushedChecker,
      FilterContext contextProvider,
      PreferenceStore settings) {
    // Only settings is checked for null, and the action registers itself with the model after its
    // fields are set.
    super(model);
    if (settings == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      this.unpushedChecker = unpushedChecker;
      this.contextProvider = contextProvider;
      this.settings = settings;
      model.register(this);
    }
  }

  protected void cherryPick(CommitListModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositoryInfo repositoryInfo = (RepositoryInfo) model.getContext();
      // Goes on unless the repository is bare and ApplicabilityChecker reports it blocked; in that
      // case the method does nothing further.
      if (!repositoryInfo.isBare()
          || !ApplicabilityChecker.isBlocked(
              repositoryInfo, Shells.getShell(), false, this.contextProvider)) {
        List list = model.getItems(false, false);

        try {
          CherryPickValidator.validate(list);
        } catch (ValidationException e) {
          Dialogs.showError(
              Shells.getShell(),
              "Cherry-pick is not possible.",
              e.getMessage(),
              false,
              this.contextProvider.getOwner());
          return;
        }

        // Scans rows in order and stops at the first one that CherryPickValidator.isPushed
        // rejects. The confirmation then gets the whole list, not just that row, and the direct
        // cherryPickCommits call is not reached.
        if (this.unpushedChecker != null) {
          Iterator iterator = list.iterator();

          while (iterator.hasNext()) {
            CommitRow row = (CommitRow) iterator.next();
            if (!CherryPickValidator.isPushed(row)) {
              ConfirmDialog confirmDialog =
                  new ConfirmDialog(
                      Shells.getShell(),
                      "Do you want to cherry-pick unpushed commits?",
                      Shells.getQuestion(),
                      Shells.getIcon(),
                      false,
                      null,
                      this.contextProvider.getOwner());
              confirmDialog.setAction(new CherryPickUnpushedConfirm(this, list, repositoryInfo));
              return;
            }
          }
        }
        this.cherryPickCommits(list, repositoryInfo);
      }
    }
  }

  protected boolean canCherryPick(CommitListModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return model.getItems(false, false).size() > 0;
    }
  }

  final void cherryPickCommits(List list, RepositoryInfo repositoryInfo) {
    ProgressTasks.run(
        "Cherry-Pick",
        this.unpushedChecker,
        this.contextProvider.getOwner(),
        new CherryPickRunnable(this, list, repositoryInfo));
  }

  final void cherryPickSelection(List list, RepositoryInfo repositoryInfo) {
    // With several rows, their ids are collected in reverse, because each is inserted at index 0:
    // rows [A, B, C] give ids [C, B, A].
    if (list.size() > 1) {
      List multiChoice = new ArrayList();
      Iterator iterator = list.iterator();

      CommitRow row;
      while (iterator.hasNext()) {
        row = (CommitRow) iterator.next();
        multiChoice.add(0, row.getId());
      }

      this.confirmCherryPick(
          "This will cherry-pick the selected commits into the Working Tree.",
          repositoryInfo,
          new CherryPickMultiChoice(this, repositoryInfo, multiChoice));
    } else {
      SelectedCommit commit = (SelectedCommit) list.get(0);
      List parentIds = commit.getParentIds();
      // A single non-merge commit (fewer than two parent ids) is confirmed directly, and so is a
      // merge when an UnpushedChecker exists. Otherwise the user picks a parent first.
      if (parentIds.size() < 2 || this.unpushedChecker != null) {
        this.confirmCherryPick(
            "This will cherry-pick the selected commit into the Working Tree.",
            repositoryInfo,
            new CherryPickSingleChoice(this, repositoryInfo, commit));
      } else {
        // One-element array set to false when the repository is not on a flow branch, and null
        // otherwise. The same array goes to both the chooser and the CherryPickParentChoice, so
        // both see one shared element.
        boolean[] goesIntoMaster =
            GitFlowConfig.isNotOnFlowBranch(repositoryInfo) ? new boolean[] {false} : null;
        ParentChooser parentChooser =
            ParentChooser.create(Shells.getShell(), parentIds, goesIntoMaster, this.contextProvider.getOwner());
        parentChooser.setAction(
            new CherryPickParentChoice(this, parentChooser, repositoryInfo, commit, goesIntoMaster));
      }
    }
  }

  @Override
  public final void runCherryPick(
      RepositoryInfo repositoryInfo, List ids, Integer parentIndex, boolean goesIntoMaster) {
    CherryPickTask task = new CherryPickTask(repositoryInfo, ids, parentIndex, goesIntoMaster, null, null, null);
    this.contextProvider
        .getHistoryModel()
        .runOperation(task, new TaskInfo(Shells.getShell()));
  }

  private void confirmCherryPick(String message, RepositoryInfo repositoryInfo, CherryPickChoice choice) {
    String title = "Do you want to cherry-pick?";
    OwnerWindow ownerWindow = this.contextProvider.getOwner();
    // On a flow branch only a plain ConfirmDialog is shown, with the choice wrapped in
    // CherryPickDeclineChoice. Elsewhere a ChoiceDialog also offers "Cherry-Pick & Commit", with
    // its initial state taken from the settings.
    if (!GitFlowConfig.isNotOnFlowBranch(repositoryInfo)) {
      ConfirmDialog confirmDialog =
          new ConfirmDialog(
              Shells.getShell(),
              title,
              message,
              Shells.getIcon(),
              false,
              null,
              ownerWindow);
      confirmDialog.setAction(new CherryPickDeclineChoice(this, choice));
    } else {
      ChoiceDialog choiceDialog =
          ChoiceDialog.create(
              Shells.getShell(),
              title,
              message,
              "Cherry-Pick & Commit",
              Shells.getIcon(),
              CherryPickAction.isCommitOption(this.settings),
              false,
              ownerWindow);
      choiceDialog.setAction(choice);
    }
  }

  @Override
  protected boolean canApply(ModelItem context) {
    return this.canCherryPick((CommitListModel) context);
  }

  @Override
  protected void performAction(Object o) {
    this.cherryPick((CommitListModel) o);
  }

  static final class Shells {
    private Shells() {
    }

    @NotNull
    static String getShell() {
      return CherryPickTexts.getName();
    }

    @NotNull
    static String getIcon() {
      return CherryPickTexts.getButtonText();
    }

    @NotNull
    static String getQuestion() {
      return Strings2.translate("Some of the selected commits have not been pushed yet; after pushing, they would exist twice.");
    }
  }

  static final class ProgressTasks {
    private ProgressTasks() {
    }

    /**
     * With a checker, the job is handed to runWhenKnown with the title and owner; without one, it
     * runs at once on the calling thread.
     */
    static void run(@NotNull String title, @Nullable UnpushedChecker checker, @NotNull OwnerWindow owner, @NotNull Runnable job) {
      if (checker != null) {
        checker.runWhenKnown(title, owner, job);
      } else {
        job.run();
      }
    }
  }

  static final class CherryPickValidator {
    private CherryPickValidator() {
    }

    /**
     * Breadth-first walk from the row through getChildren: a row counts as pushed as soon as it or
     * any descendant carries a remote CommitRef. The seen set is keyed by graph node, so commits
     * reached along several paths are expanded only once.
     */
    static boolean isPushed(@NotNull CommitRow row) {
      final Set<GraphNode> seen = new HashSet<GraphNode>();
      final Deque<CommitRow> queue = new ArrayDeque<CommitRow>();
      queue.add(row);
      while (!queue.isEmpty()) {
        final CommitRow next = queue.poll();
        if (!seen.add(next.getNode())) {
          continue;
        }
        for (Object ref : next.getNode().getRefs()) {
          if (ref instanceof CommitRef && ((CommitRef) ref).isRemote()) {
            return true;
          }
        }
        queue.addAll(next.getChildren());
      }
      return false;
    }

    /**
     * Rejects an empty selection and any virtual row, naming its pseudo state. A merge (more than
     * one parent) passes only on its own: [merge] is accepted, while [merge, plain] fails on the
     * merge row.
     */
    static void validate(@NotNull List rows) throws ValidationException {
      if (rows.isEmpty()) {
        throw new ValidationException("Select the commits to cherry-pick.");
      }
      for (Object item : rows) {
        final CommitRow row = (CommitRow) item;
        if (row.isVirtual()) {
          throw new ValidationException("Only commits can be cherry-picked, not " + row.getPseudoState() + ".");
        }
        if (rows.size() > 1 && row.getParents().size() > 1) {
          throw new ValidationException("A merge commit can only be cherry-picked on its own.");
        }
      }
    }
  }
}
