/*
 * Enables commit only when exactly one node is selected, then routes by the repository's merge
 * state. While rebasing or cherry-picking, it offers to continue that operation instead of
 * committing, and while merging it scans files for a commit-after-merge dialog. Otherwise it runs
 * either a prepared commit for a single directory item or a plain commit of files in the supported
 * states. Non-empty file lists pass through CommitCheckAction, and showCommitDialog opens the
 * dialog after loading any pending commit message.
 */
package norterex;

import com.miratra.richtext.gui.DialogBoundsStore;
import java.util.Collections;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Coordinates commit of modified files.
 */
public final class CommitAction extends AbstractActionHandler {

	/**
	 * File states that make the selection committable, also used to filter which files are offered
	 * for commit.
	 */
	private static final Set supportedStates = FileState.setOf(FileState.MODIFIED, FileState.ADDED, FileState.MISSING, FileState.UNTRACKED, FileState.COPIED, FileState.CONFLICT);
	/**
	 * Statuses that allow a commit when the selection summary holds a single item.
	 */
	private static final Set conflictStates = FileStatus3.of(FileStatus3.CONFLICTING, FileStatus3.MERGED);

	final AppContext settings;
	final DialogBoundsStore progress;
	final ActionContext frame;
	final ChangeSink commitOptions;
	final ExecutableProvider helper;
	final CommitEnvironment context;

	public CommitAction(
			final @NotNull CommitEnvironment context, final @NotNull Selection selection, final @NotNull DialogBoundsStore progress, final @NotNull ActionContext frame,
			final @NotNull ChangeSink commitOptions, final @NotNull AppContext settings, final @NotNull ExecutableProvider helper) {

		super(selection, frame);
		this.context = context;
		this.settings = settings;
		this.progress = progress;
		this.frame = frame;
		this.commitOptions = commitOptions;
		this.helper = helper;
		selection.addListener(this);
	}

	/**
	 * Needs exactly one selected node, then accepts either a status matching a supported state or
	 * a single-item summary with a conflicting or merged status; a node matching neither returns
	 * false.
	 */
	protected boolean canCommit(final @NotNull Selection selection) {
		if (selection.getNodes().size() != 1) {
			return false;
		}

		final SelectionSummary status = selection.getStatus();
		final SelectionSummary summary = selection.getSummary();
		if (status.matchesAny(supportedStates)) {
			return true; // By status
		} else if (summary.isSingle() && summary.containsAny(conflictStates)) {
			return true; // By selection
		} else
			return false;
	}

	protected void performCommit(final @NotNull Selection selection) {
		final Set set = selection.getNodes();
		// Repeats canCommit's one-node rule as an assertion, because the cast below takes the only
		// element.
		Assertions.check(set.size() == 1);

		final SelectionSummary summary = selection.getSummary();
		final SelectionSummary status = selection.getStatus();
		final LocalRepository repository = (LocalRepository) set.iterator().next();

		// The empty ignore set and the supported-state filter are shared by the merge and
		// prepared-commit scans.
		final IgnoreSet ignore = new IgnoreSet(Collections.emptySet());
		final StatusSetFilter filter = new StatusSetFilter(supportedStates);
		final MergeState state = repository.getState();

		// Rebasing and cherry-picking both stop with a warning while conflicts remain, and
		// otherwise only offer to continue; no commit dialog is opened in these states.
		if (state == MergeState.REBASING) {
			final OwnerWindow owner = frame.getOwner();
			if (repository.hasConflicts()) {
				Dialogs.warning(CommitTexts.getName(), "Can't continue the rebase with local conflict.", "Please resolve the conflicts first.", false, owner);
				return;
			}

			final ConfirmDialog dialog = new ConfirmDialog(RebaseTexts.getName(), "Do you want to continue the rebase?", "The repository is in 'rebasing' state." +
					" Instead of committing, you may continue the rebase.", "Continue", false, null, owner);

			dialog.open(new ContinueRebaseAction(this, repository));
			return;
		} else if (state == MergeState.CHERRY_PICKING) {
			final OwnerWindow owner = frame.getOwner();
			if (repository.hasConflicts()) {
				Dialogs.warning(CommitTexts.getName(), "Can't continue the cherry-pick with local conflict.", "Please resolve the conflicts first.", false, owner);
				return;
			}

			final ConfirmDialog dialog = new ConfirmDialog(CherryPickTexts.getTitle(), "Do you want to continue the cherry-pick?", "The repository is in 'cherry-picking' state." +
					" Instead of committing, you may continue the cherry-pick.", "Continue", false, null, owner);

			dialog.open(new ContinueCherryPickAction(this, repository));
			return;
		} else if (state == MergeState.MERGING) {
			// Scan files and show commit after merging dialog
			frame.getRunner().execute(new CommitAfterRebaseAction(this, filter, ignore, repository.toStateHandle(), repository));
			return;
		}

		// A single directory item selects the prepared path; null falls through to a commit of all
		// supported-state files.
		final DirectoryChangeItem changeItem = summary.getSingleNode();

		if (changeItem != null) {
			// Scan files and show prepared commit dialog
			frame.getRunner().execute(new CommitPreparedAction(this, filter, ignore, changeItem.getEntry(false), repository));
		} else {
			// Show normal commit dialog
			final ChangedFileList files = ChangedFileList.fromRepository(status, new StatusSetFilter(supportedStates));
			// Passes false for amend here; the flag is only carried through to CommitCheckAction.
			commitOrWarn(files, repository, false);
		}
	}

	/**
	 * An empty list stops with an info dialog; otherwise CommitCheckAction runs on the frame's
	 * runner before any dialog is shown.
	 */
	final void commitOrWarn(final ChangedFileList files, final LocalRepository repository, final boolean amend) {
		if (files.isEmpty()) {
			Dialogs.info(CommitTexts.getName(), "There is nothing to commit.", "No changed files were found in your repository.", false, frame.getOwner());
			return;
		}

		frame.getRunner().execute(new CommitCheckAction(this, frame.getCallback(), repository, files, amend));
	}

	/**
	 * @param repository Repository.
	 * @param files File list.
	 */
	void showCommitDialog(final LocalRepository repository, final ChangedFileList files) {
		final PendingCommitMessage2 pendingMessage = prepareState(repository);
		final DetectMovesOption detectMoves = context.createOption(repository);
		final CommitValidator commitSettings = context.getValidator();
		final CommitDialog dialog = new CommitDialog(files, true, true, null, "not applicable while in merging state", commitOptions, repository, settings, progress, detectMoves, commitSettings, pendingMessage, frame.getOwner());

		// CommitRevisionAction gets the same pending message instance as the dialog, so both work
		// with the same loaded text.
		dialog.open(new CommitRevisionAction(this, repository, pendingMessage));
	}

	/**
	 * Each call creates and loads a new PendingCommitMessage2 rather than returning the one held
	 * by an open dialog.
	 */
	PendingCommitMessage2 getPendingMessage(final LocalRepository repository) {
		return prepareState(repository);
	}

	/**
	 * Prepare the commit state; a failure to load it is ignored.
	 *
	 * @param repository Repository
	 */
	private PendingCommitMessage2 prepareState(final LocalRepository repository) {
		final PendingCommitMessage2 pendingMessage = new PendingCommitMessage2(repository);

		try {
			// A load failure leaves the message as freshly constructed instead of stopping the
			// commit.
			pendingMessage.load();
		} catch (AppException ignore) {}

		return pendingMessage;
	}

	@Override
	protected boolean isApplicable(Selectable selectable) {
		return canCommit((Selection) selectable);
	}

	@Override
	protected void doActionOn(Object object) {
		performCommit((Selection) object);
	}
}
