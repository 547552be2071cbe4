/*
 * Implements the release part of gitflow. startRelease refuses while any release branch exists;
 * otherwise it branches a release from develop after an optional pull and a divergence check, and
 * checks it out. finishRelease merges the release into master and develop, records the version
 * tag, and optionally deletes the branch and pushes. Suggested names come from the latest version
 * tag with its last allowed field raised.
 */
package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReleaseFinish extends GitFlowOperation {
	public static RefName2 mapToReleaseBranch(RefName2 release, GitFlowConfig c) {
		String name = release.getLocalName();
		// This is the same mapping as for hotfixes: the release prefix is dropped by length and
		// the version-tag prefix is prepended, e.g. "release/2.0" becomes "v2.0" with the tag
		// prefix "v".
		String tag = name.substring(c.getReleasePrefix().length());
		return RefName2.fromTag(c.getVersionTagPrefix() + tag);
	}

	public ReleaseFinish(@NotNull GitFlowConfig c, @NotNull RepositoryView v, @NotNull OutputHandler h) {
		super(c, v, h);
	}

	/**
	 * @return release but without prefix 
	 */
	public Set listReleaseBranches() {
		return getBranchSuffixes(config.getReleasePrefix(), false);
	}

	public String suggestName() {
		Set existing = getBranchSuffixes(config.getVersionTagPrefix(), true);
		int index = 2;
		// With index 2, latestVersion keeps only tags with at most 3 list entries, that is a bare
		// major or a major.minor.
		List version = VersionUtils.latestVersion(existing, index);
		if (version == null)
			return findUniqueName("Release", listReleaseBranches());
		// For [1, ".", 4] the minor at index 2 is raised, giving "1.5"; for a bare [3], index 0 is
		// raised, giving "4".
		int fieldIndex = Math.min(index, version.size() - 1);
		Object mostSignificantField = version.get(fieldIndex);
		if (!(mostSignificantField instanceof Integer))
			return findUniqueName("Release", listReleaseBranches());
		version.set(fieldIndex, Integer.valueOf(((Integer) mostSignificantField).intValue() + 1));
		return VersionUtils.formatVersion(version);
	}

	public RefName2 startRelease(@NotNull String name, boolean pullRemote, @NotNull FastForwardPolicy fastForward) throws AppException {
		// Only one release branch may exist at a time.
		checkNoExistingRelease();
		checkWorkingTreeClean();

		RefName2 release = RefName2.fromBranch(config.getReleasePrefix() + name);
		release = checkBranchNotExists(release);
		checkTagNotExists(RefName2.fromTag(config.getVersionTagPrefix() + name));

		// update develop from remote
		RefName2 develop = config.getDevelopRef();
		RemoteName remote = findCommonRemote(develop);
		if (pullRemote)
			pullRemoteBranch(develop, remote);

		checkNotDiverged(develop, false, fastForward);
		repository.getBranchOps().create(release, develop, false, monitor);
		repository.getCheckoutOps().checkout(release, null, false, monitor, FailureHandler.NONE);
		return release;
	}

	public void finishRelease(@NotNull RefName2 release, boolean pullRemote, boolean tag, boolean deleteBranch, boolean pushRemote, @Nullable String message, @NotNull FastForwardPolicy fastForward, @NotNull BooleanCheck tagCheck) throws AppException {
		checkReleaseBranch(release);
		checkWorkingTreeClean();
		checkoutBranch(release);

		// update master, develop and release from remote
		RefName2 master = config.getMasterRef();
		RefName2 develop = config.getDevelopRef();
		RemoteName remote = findCommonRemote(master, develop);
		if (pullRemote) {
			pullRemoteBranch(release, remote);
			pullRemoteBranch(master, remote);
			pullRemoteBranch(develop, remote);
			fetchRemote(remote);
		}

		RefName2 tag0 = confirmBranch(mapToReleaseBranch(release, config), tagCheck, tag);

		checkNotDiverged(release, false, fastForward);
		checkNotDiverged(master, false, fastForward);
		checkNotDiverged(develop, false, fastForward);

		// merge release into master
		if (!isAncestor(release, master)) {
			checkoutBranch(master);
			repository.getMergeOps().commit(release, true, false, true, false, message, monitor);
		}
		setBranchConfig(tag0, release, message);

		// merge release into develop
		checkoutBranch(develop);
		// Unlike a hotfix, a release is always merged into develop, which is checked out just
		// before this test.
		if (!isAncestor(release, develop))
			repository.getMergeOps().commit(release, true, false, true, false, message, monitor);

		if (deleteBranch)
			repository.getBranchDeleter().delete(release, monitor);

		if (pushRemote) {
			pushBranchToRemote(master, remote);
			pushBranchToRemote(develop, remote);
			if (tag0 != null) {
				pushTag(tag0, remote);
			}
		}

		// The remote release branch is deleted only when the local one was deleted and pushing was
		// requested.
		if (deleteBranch && pushRemote) {
        	deleteRemoteBranch(release);
		}
	}

	private void checkNoExistingRelease() throws AppException {
		// release already started?
		Set existingReleases = getBranchSuffixes(config.getReleasePrefix(), false);
		if (existingReleases.isEmpty())
			return;

		// With several release branches, the one named is whichever the set iterator yields first.
		throw new AppException("There is an existing release branch (" + existingReleases.iterator().next() + "). Finish that one first.");
	}

	private void checkReleaseBranch(RefName2 release) throws ApiException {
		if (!release.getShortName().startsWith(config.getReleasePrefix()))  {
			throw new ApiException("Branch '" + release.getShortName() + "' is no release-branch.", "You have to be on a release-branch to finish a release.");
		}
	}
}
