/*
 * Brings a repository's gitflow setup in line with its remotes. The static sync entry reads the
 * configuration from the gitflow file and, if there is one, runs syncBranches on a new instance.
 * syncBranches saves that configuration and gathers the local and remote refs. It then asks
 * findRemoteBranches for a remote that carries both the develop and the master branch, trying
 * origin before the full remote list. Local develop and master refs without tracking are then
 * updated and, where a remote match exists, set to track it.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Synchronizes developer's configuration with remote repository.
 */
public class BranchSync extends GitFlowOperation {
	public static void sync(@NotNull RepositoryView view, @NotNull OutputHandler h) throws AppException {
		GitFlowConfig config = GitFlowConfig.fromGitflowFile(view.getRepository());
		// No gitflow file means there is nothing to sync, so the call returns without error.
		if (config == null)
			return;

		new BranchSync(config, view, h).syncBranches();
	}

	public BranchSync(@NotNull GitFlowConfig c, @NotNull RepositoryView v, @NotNull OutputHandler h) {
		super(c, v, h);
	}

	/**
	 * Stores the gitflow configuration and creates missing develop- and
	 * master-branches, tracking the matching branches of a remote.
	 * The remote origin is searched first, then all remotes.
	 */
	public void syncBranches() throws AppException {
		// update gitflow-config
		GitFlowConfig.save(config, repository.getRepository());

		List<CommitRefs> branches = new ArrayList();
		List<CommitRefs> remoteBranches = new ArrayList();
		RefList.collectRefs(null, branches, remoteBranches, repository.getRepository().getGitRepository());

		// read the configured remotes
		RepositoryState rs = RepositoryState.fromRepository(repository.getRepository(), GitConfigAccess.DEFAULT);

		// start search in origin
		RemoteConfig origin = rs.getOriginRemote();

		// A remote only counts when it has both branches, so an origin with develop but no master
		// falls through to the loop below.
		HitResult result = origin != null ? findRemoteBranches(config, origin, remoteBranches) : null;

		// search all remotes 
		if (result == null) {
			for (RemoteConfig remote : rs.getRemotes()) {
				// The first remote holding both branches wins and ends the search.
				result = findRemoteBranches(config, remote, remoteBranches);
				if (result != null)
					break;
			}
		}

		final RefName2 bestDevelop = result != null ? (RefName2) result.getFirst() : null;
		final RefName2 bestMaster = result != null ? (RefName2) result.getSecond() : null;

		final Set branchesWithTracking = new HashSet(TrackedRef.collectRefs(branches));
		// Branches already in the tracking set are left untouched; otherwise the ref is updated
		// even when no remote match was found, in which case the source passed is null.
		if (!branchesWithTracking.contains(config.getDevelopRef())) {
			RefName2 develop = config.getDevelopRef();
			repository.getRefUpdater().update(develop, bestDevelop, false, monitor);
			if (bestDevelop != null)
				RepositoryState.configureTracking(develop, bestDevelop, monitor, repository);
		}
		if (!branchesWithTracking.contains(config.getMasterRef())) {
			RefName2 master = config.getMasterRef();
			repository.getRefUpdater().update(master, bestMaster, false, monitor);
			if (bestMaster != null)
				RepositoryState.configureTracking(master, bestMaster, monitor, repository);
		}
	}

	public void updateRemoteRefs() {
		GitFlowConfig.clearConfig(repository.getRepository());
	}

	@Nullable
	private static HitResult findRemoteBranches(GitFlowConfig config, RemoteConfig remote, List<CommitRefs> branches) {
		RefName2 developBranch = null, masterBranch = null;
		// A later matching ref for the same local name replaces an earlier one.
		for (CommitRefs cr : branches) {
			RefName2 ref = cr.getRef();
			RemoteName refRemote = ref.getRemote();
			if (refRemote == null) {
				log.d("Remote branch '" + ref + "' has no remote-part.");
				continue;
			}
			if (!Objects.areEqual(refRemote.getName(), remote.getRemoteName()))
				continue;

			if (ref.getLocalName().equals(config.getDevelopBranch()))
				developBranch = ref;
			else if (ref.getLocalName().equals(config.getMasterBranch()))
				masterBranch = ref;
		}

		if (developBranch == null || masterBranch == null)
			return null;
		return new HitResult(developBranch, masterBranch);
	}
}
