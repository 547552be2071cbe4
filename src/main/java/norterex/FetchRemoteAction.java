/*
 * Menu action that offers to fetch remote refs not yet present locally. doFetch queues a
 * FindUnfetchedBranchesTask, which calls findUnfetchedBranches in the background. That method
 * lists the refs on the remote and removes those already tracked for this remote. It keeps only
 * branches and refs under the extra prefixes, which are read once from settings when the class
 * loads. FetchBranchesResult then lets the user choose and fetch.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.richtext.gui.RichTextGui;

public final class FetchRemoteAction extends RepositoryAction {
	private static final Logger2 logger = LoggerFactory.getLogger("norterex.branchmanager");

	final RichTextGui gui;
	/**
	 * Extra ref prefixes, relative to refs/, that are listed and offered besides branches.
	 */
	private static final List additionalRefs;

	/**
	 * Splits on semicolons and drops blank entries; for example "changes/;;x/" yields changes/ and
	 * x/, and the default setting yields the single prefix changes/.
	 */
	private static List parseRefList(String rawRefs) {
		List refs = new ArrayList();
		for (String spec : (List<String>) Strings.split(rawRefs, ";", false)) {
			if (Strings.isBlank(spec))
				continue;
			refs.add(spec);
		}
		return refs;
	}

	static {
		additionalRefs = parseRefList(Settings.get("fetch.more.additionalRefs", "changes/"));
	}

	public FetchRemoteAction(ActionContext context, FilterContext filterContext, RichTextGui gui) {
		super(context, filterContext);

		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (filterContext == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		if (gui == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		this.gui = gui;
		context.addListener(this);
	}

	protected boolean isRemoteFetchable(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteNode pushHelper = actionContext.getRemoteModel().getRemote(null, true, true);
		// If no remote is found for a null ref, the action needs a repository panel and a selected
		// remote; otherwise it follows the found remote's disabled flag.
		if (pushHelper == null)
			return (actionContext.getRepositoryPanel() != null) && (actionContext.getRefSelection().isRemoteSelected());
		else {
			return pushHelper.getRemote().isDisabled();
		}

	}

	protected boolean isFetchEnabled(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();

		// An empty model is enabled only if deletable; otherwise the inherited isEnabledFor
		// decides.
		if (remoteModel.isEmpty()) {
			return remoteModel.isDeletable();
		}
		return isEnabledFor(actionContext);
	}

	protected void doFetch(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();
		RemoteNode remoteForDeleting = remoteModel.getRemote(actionContext.getRefSelection().getSelectedRef(true, false), true, false);

		if (remoteForDeleting == null) {
			actionContext.showMessage("Select the remote to fetch from.");
			return;
		}

		RepositoryPanel repositoryPanel = Assertions.notNull(actionContext.getRepositoryPanel());
		RemoteConfig remote = (RemoteConfig) Assertions.notNull(remoteForDeleting.getRemote());

		// The search runs on the executor, and its result is applied later through
		// FetchBranchesResult.
		this.runner.getExecutor().execute(new FindUnfetchedBranchesTask(this, repositoryPanel, remote, remoteForDeleting));
	}

	final Set findUnfetchedBranches(Location location, RemoteConfig remote, RepositoryRef context, CancellationChecker checker) throws CancelledException2 {
		if (location == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (remote == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (checker == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}

		RefSpecWrapper refSpecWrapper = remote.getRefSpec();
		// A missing refspec gives a null source, which becomes an empty pattern when listing.
		String refSpec = refSpecWrapper != null ? refSpecWrapper.getSource() : null;

		RepositoryView repo = context.openView(location);
		try {
			RemoteRefsCommand cmd = new RemoteRefsCommand(repo.getCredentials(), repo.getProxy());

			// refs known on the remote side
			Set distantRefs = new HashSet();
			// Keeps the ref names, the map keys, of refs that match the configured source. The
			// loop then adds refs under refs/ plus each extra prefix, such as refs/changes/.
			distantRefs.addAll(cmd.listRefs(remote, refSpec != null ? refSpec : "", OutputHandler.QUIET, checker).keySet());
			for (String addRef : (List<String>) additionalRefs) {
				distantRefs.addAll(cmd.listRefs(remote, "refs/" + addRef, OutputHandler.QUIET, checker).keySet());
			}

			// refs of this remote which are already present locally
			Set<RefName2> localRefs = new HashSet<RefName2>();
			// Each remote-tracking branch of this remote is stored as a plain branch with the same
			// local name, so it can be compared with the listed remote refs.
			for (RefName2 distantRef : (List<RefName2>) RefList.listRemoteBranches(repo.getRepository())) {
				RemoteName ref = distantRef.getRemote();
				if (ref == null)
					continue;
				if (Objects.equals(ref.getName(), remote.getName())) {
					localRefs.add(RefName2.fromBranch(distantRef.getLocalName()));
				}
			}

			for (String addRef : (List<String>) additionalRefs) {
				RefName2 shortRemoteRef = RefName2.fromRemoteBranch(remote.getRemoteName(), addRef);
				// Refs stored under this remote with an extra prefix are also counted as local.
				// The full ref name minus its leading refs/ is searched, and each match is rebuilt
				// as refs/ plus its local name.
				for (CommitRefs localRef : (List<CommitRefs>) repo.getRefList().listRefsUnder(shortRemoteRef.getFullRefName().substring("refs/".length()))) {
					localRefs.add(RefName2.fromName("refs/" + localRef.getRef().getLocalName()));
				}
			}

			Set<RefName2> unfetchedBranches = new HashSet<RefName2>();
			// A listed ref is kept only if it is not present locally and is either a branch or has
			// a short name that starts with one of the extra prefixes.
			for (RefName2 refN : (Set<RefName2>) distantRefs) {
				if (localRefs.contains(refN)) {
					continue;
				}
				boolean isBranch = refN.isBranch();
				for (String addRef : (List<String>) additionalRefs) {
					isBranch |= refN.getShortName().startsWith(addRef);
				}
				if (!isBranch) {
					continue;
				}
				unfetchedBranches.add(refN);
			}

			return unfetchedBranches;
		} catch (CancelledException2 e) {
			throw e;
		} catch (AppException e) {
			logger.error("Error while fetching distant branches from " + remote.getName() + ": " + e.getMessage());
			Set set = Collections.emptySet();
			if (set == null)
				throw new IllegalStateException("@NotNull method must not return null");
			return set;
		} finally {
			repo.close();
		}
	}

	@Override
	protected boolean isSelectable(Object selection) {
		return isRemoteFetchable((ActionContext) selection);
	}

	@Override
	protected boolean isEnabled(Object selection) {
		return isFetchEnabled((ActionContext) selection);
	}

	@Override
	protected void runAction(Object selection) {
		doFetch((ActionContext) selection);
	}

}
