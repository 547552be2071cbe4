/*
 * Implements the cherry-pick command for a repository request. Its static helpers refuse new work
 * while a cherry-pick is already in progress and store whether cherry-picks should commit.
 * runCherryPick checks whether the repository is busy and asks for confirmation. It then builds a
 * CherryPickRun from the shared context, the commit source and the settings, and executes it with
 * a callback.
 */
package norterex;

import com.miratra.richtext.gui.ParentComponent;
import org.jetbrains.annotations.NotNull;

public final class CherryPickAction extends ActionBase {
	private final CommitSource commitSource;
	private final CherryPickContext cherryPickContext;
	private final PreferenceStore settings;
	private final ParentComponent parentControl;

	/**
	 * Returns false unless the merge state is CHERRY_PICKING. Otherwise it shows a dialog saying
	 * Commit finishes and Discard aborts, and returns true so the caller stops.
	 */
	public static boolean isBlockedByCherryPick(@NotNull RepositoryInfo repoInfo, @NotNull FilterContext context) {
		if(repoInfo.getMergeState() != MergeState.CHERRY_PICKING) {
			return false;
		} else {
			Dialogs.showMessage(CherryPickTexts.getName(), "There is currently a Cherry-Pick in progress.", "You have to finish the Cherry-Pick before you can continue. To finish the Cherry-Pick use Commit, to abort use Discard.", false, context.getOwner());
			return true;
		}
	}

	/**
	 * The key defaults to true when unset, and setCommitOption writes that same key.
	 */
	public static boolean isCommitOption(PreferenceStore settings) {
		return settings.getBoolean("git.cherryPick.commit", true);
	}

	public static void setCommitOption(boolean enabled, PreferenceStore settings) {
		settings.setBoolean("git.cherryPick.commit", enabled);
	}

	public CherryPickAction(ActionRequest request, CommitSource commitSource, CherryPickContext cherryPickContext, FilterContext context, @NotNull ParentComponent parentControl, @NotNull PreferenceStore settings) {
		super(request, context);
		this.commitSource = commitSource;
		this.parentControl = parentControl;
		this.cherryPickContext = cherryPickContext;
		this.settings = settings;
		// Attaches only after every field is assigned, so the request sees a fully initialised
		// action.
		request.attach(this);
	}

	protected boolean isApplicable(@NotNull ActionRequest request) {
		return request.getRepositoryRequest() != null;
	}

	protected void runCherryPick(@NotNull ActionRequest request) {
		// The assertion depends on isApplicable having accepted only requests that carry a
		// repository request.
		RepositoryRequest repositoryRequest = (RepositoryRequest)Assertions.notNull(request.getRepositoryRequest());
		// The blocked check runs only while the repository is busy, so an idle repository goes
		// straight to confirmation.
		if(repositoryRequest.isBusy() && ApplicabilityChecker.isBlocked(repositoryRequest, CherryPickTexts.getName(), false, this.context)) {
			return;
		}

		OwnerWindow owner = this.context.getOwner();
		if(!this.confirmStart(repositoryRequest, CherryPickTexts.getName(), this.context.getOwner())) {
			return;
		}

		boolean hasGitFlow = GitFlowConfig.supportsGitFlow(repositoryRequest);
		// The commit source is resolved with get() before the run is created.
		final CherryPickRun operation = new CherryPickRun(repositoryRequest.getRepositoryInfo(), hasGitFlow, this.cherryPickContext, this.parentControl, this.commitSource.createSource(repositoryRequest).get(), this.settings, owner);
		operation.execute(new CherryPickCallback(this, operation, repositoryRequest));
	}

	@Override
	protected boolean isApplicable(ActionTarget actionRequest) {
		// The cast assumes the caller passes an ActionRequest.
		return this.isApplicable((ActionRequest)actionRequest);
	}

	@Override
	protected void runCherryPickObject(Object actionRequest) {
		this.runCherryPick((ActionRequest)actionRequest);
	}
}
