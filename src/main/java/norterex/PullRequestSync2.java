/*
 * Opens a pull request on the hosting server from the remote branch that the single local branch
 * at the selected commit tracks. The command is enabled only when that tracking setup exists;
 * perform then resolves the hosted repository for the branch's remote, asks the user in a modal
 * SWT dialog for base branch, title and description, and schedules a CommentPoster that creates
 * the pull request. The base repository is the one the head repository was forked from when the
 * server reports one, else the head repository itself.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Create Pull Request: asks for a title, a description and the branch to merge into, then opens a pull request for the
 * remote branch that the selected local branch is pushed to, on that branch's repository or the repository it was forked from.
 */
final class PullRequestSync2 extends AbstractCommand {
  @NotNull
  private final CommentSelectionListener branchBrowser;
  @NotNull
  private final CommentEditContext pullRequestContext;

  public PullRequestSync2(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull CommentSelectionListener branchBrowser,
                          @NotNull CommentEditContext pullRequestContext) {
    super(model, context);
    this.branchBrowser = branchBrowser;
    this.pullRequestContext = pullRequestContext;
    model.register(this);
  }

  @Override
  protected boolean isEnabled(@NotNull CommitListModel model) {
    return findUpstream(model) != null;
  }

  @Override
  protected void perform(@NotNull CommitListModel model) {
    final BranchConfig upstream = Assertions.notNull(findUpstream(model));
    final RepositoryInfo repository = (RepositoryInfo) model.getRepository();
    // Maps the configured remotes to hosted repositories using the ids selected in the pull
    // request context; a null mapping leaves headRepository null and leads to the error dialog
    // below.
    final RepositoryMapping mapping = RepositoryMapping.create(repository.getRemoteConfig(), pullRequestContext.getSelectedIds(), false);
    final RepositoryId headRepository = mapping != null ? RepositoryMapping.findRepositoryId(mapping, upstream.getRemote().asNameSource()) : null;
    final OwnerWindow owner = context.getContext();
    final String title = PullRequestTitles.createTitle();
    if (headRepository == null) {
      Dialogs.showError(title, "No GitHub account is configured for the remote '" + upstream.getRemote().getName() + "'.", null, true, owner);
      return;
    }
    // The head branch is the short name of the tracked remote branch, e.g. a merge ref of
    // refs/heads/feature gives feature.
    final String headBranch = upstream.getMerge().getShortName();
    final CommitRow row = model.getSoleItem(false, false);
    final ChangeSet commit = row != null ? row.getChangeSet() : null;
    // The first line of the sole selected commit's message is offered as the title; without such a
    // commit the field starts empty.
    final String[] input = ask(owner, headBranch, commit != null ? firstLine(commit.getMessage()) : "");
    if (input == null) {
      return;
    }
    context.getHistoryModel().schedule(new CommentPoster(repository, headRepository, branchBrowser, pullRequestContext, owner) {
      @Override
      protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                          @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                          @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) {
        failureHandler.setMessage(title + " for " + headBranch);
        // Asks the server about the head repository; when it reports a parent, the pull request
        // targets that parent while the head branch stays in the fork.
        final RepositoryId forkedFrom = api.fetchRepo().getUpstreamId();
        final RepositoryId base = forkedFrom != null ? forkedFrom : headRepository;
        // input holds title, base branch and description in that order, as filled by ask; a blank
        // description is trimmed to empty and sent as null.
        api.createPull(base, input[1], headBranch, input[0], input[2].isEmpty() ? null : input[2]);
        // Passes the base repository on to the consumer supplied by CommentPoster.
        consumer.accept(base);
      }
    }, new TaskInfo(title));
  }

  /** The tracking configuration of the one local branch at the selected commit, if it is pushed to a remote branch. */
  @Nullable
  private static BranchConfig findUpstream(@NotNull CommitListModel model) {
    // Only a RepositoryInfo carries the remote configuration this lookup reads.
    if (!(model.getRepository() instanceof RepositoryInfo)) {
      return null;
    }
    // A null row disables the command, as there is no sole selected commit.
    final CommitRow row = model.getSoleItem(false, false);
    if (row == null) {
      return null;
    }
    // Any count other than one leaves the choice ambiguous or empty, e.g. two branches at the same
    // commit disable the command.
    final List branches = RefEntry.filter(row.getAllItems(), true, false, true, false, false, null);
    if (branches.size() != 1) {
      return null;
    }
    final BranchConfig config = ((RepositoryInfo) model.getRepository()).getRemoteConfig().findBranch((RefName2) branches.get(0));
    // The branch qualifies only when its configuration names both a remote and a merge ref.
    return config != null && config.getRemote() != null && config.getMerge() != null ? config : null;
  }

  @NotNull
  private static String firstLine(@Nullable String message) {
    if (message == null) {
      return "";
    }
    final int end = message.indexOf('\n');
    return (end >= 0 ? message.substring(0, end) : message).trim();
  }

  /** Title, base branch and description the user entered, null when cancelled. */
  @Nullable
  private static String[] ask(@NotNull OwnerWindow owner, @NotNull String headBranch, @NotNull String suggestedTitle) {
    // With no parent shell the dialog becomes a top-level shell on the current display, without
    // application modality.
    final Shell parent = owner.getShell();
    final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                                       : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM | SWT.RESIZE);
    shell.setText(PullRequestTitles.createTitle());
    shell.setLayout(new GridLayout(2, false));
    final Label info = new Label(shell, SWT.WRAP);
    info.setText("Request to merge '" + headBranch + "' into:");
    info.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    new Label(shell, SWT.NONE).setText("Base branch:");
    final Text base = new Text(shell, SWT.BORDER | SWT.SINGLE);
    base.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(shell, SWT.NONE).setText("Title:");
    final Text title = new Text(shell, SWT.BORDER | SWT.SINGLE);
    title.setText(suggestedTitle);
    final GridData titleData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    titleData.widthHint = 420;
    title.setLayoutData(titleData);
    final Label descriptionLabel = new Label(shell, SWT.NONE);
    descriptionLabel.setText("Description:");
    descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
    final Text description = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    final GridData descriptionData = new GridData(SWT.FILL, SWT.FILL, true, true);
    descriptionData.heightHint = 160;
    description.setLayoutData(descriptionData);
    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    final Button create = new Button(buttons, SWT.PUSH);
    create.setText("Create");
    final Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText("Cancel");
    // The lambdas cannot assign a local variable, so the Create handler stores the entered values
    // in this list; it stays empty when Cancel or the window's close box ends the dialog.
    final List<String[]> result = new ArrayList<String[]>(1);
    // Create stays disabled until base and title both hold non-blank text, while the description
    // is optional; it runs once below so the initial state fits the suggested title and the empty
    // base.
    final Runnable validate = () -> create.setEnabled(!base.getText().trim().isEmpty() && !title.getText().trim().isEmpty());
    base.addListener(SWT.Modify, event -> validate.run());
    title.addListener(SWT.Modify, event -> validate.run());
    validate.run();
    create.addListener(SWT.Selection, event -> {
      // Values are trimmed and stored in the order title, base, description, which perform relies
      // on when indexing.
      result.add(new String[] {title.getText().trim(), base.getText().trim(), description.getText().trim()});
      shell.close();
    });
    cancel.addListener(SWT.Selection, event -> shell.close());
    // Pressing Enter in a single-line field activates Create.
    shell.setDefaultButton(create);
    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // Runs a nested event loop until either button or the close box disposes the shell, so ask
    // blocks its caller while the UI keeps handling events.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return result.isEmpty() ? null : result.get(0);
  }
}
