/*
 * Implements the hotfix part of gitflow: naming, starting and finishing hotfix branches.
 * startHotfix branches a hotfix from master after an optional pull and a divergence check, then
 * checks it out. finishHotfix merges the hotfix back into master and optionally develop, records
 * the version tag, optionally deletes the branch and pushes. Name suggestions come from existing
 * hotfix-branch and version-tag suffixes run through VersionUtils.
 */
package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HotfixFinish extends GitFlowOperation {
	public static RefName2 mapToHotfixBranch(RefName2 hotfix, GitFlowConfig c) {
		String name = hotfix.getLocalName();
		// The local name is cut by the length of the hotfix prefix and the version-tag prefix is
		// put in front, e.g. prefix "hotfix/" with tag prefix "v" turns "hotfix/1.2.1" into the
		// tag "v1.2.1".
		String tag = name.substring(c.getHotfixPrefix().length());
		return RefName2.fromTag(c.getVersionTagPrefix() + tag);
	}

	public HotfixFinish(@NotNull GitFlowConfig c, @NotNull RepositoryView v, @NotNull OutputHandler h) {
		super(c, v, h);
	}

	/**
	 * @return hotfix and hotfix-tags but without prefixes 
	 */
	public Set listHotfixBranches() {
		Set result = new HashSet();
		result.addAll(getBranchSuffixes(config.getHotfixPrefix(), false));
		result.addAll(getBranchSuffixes(config.getVersionTagPrefix(), true));
		return result;
	}

	public String suggestName() {
		Set existing = new HashSet();
		existing.addAll(getBranchSuffixes(config.getHotfixPrefix(), false));
		existing.addAll(getBranchSuffixes(config.getVersionTagPrefix(), true));

		// Up to 10 numeric fields are accepted; the list holds numbers and separators, so "1.2" is
		// [1, ".", 2] and fieldIndex is 2.
		List version = VersionUtils.latestVersion(existing, 10);
		if (version == null)
			return findUniqueName("Hotfix", listHotfixBranches());
		int fieldIndex = version.size() - 1;
		Object mostSignificantField = version.get(fieldIndex);
		if (!(mostSignificantField instanceof Integer))
			return findUniqueName("Hotfix", listHotfixBranches());
		// A bare major like "3" becomes "3.0.1", a major.minor like "1.2" becomes "1.2.1", and a
		// longer version such as "1.2.3" has its last field raised to give "1.2.4".
		if (fieldIndex == 0) {
			// only major version
			version.add(".");
			version.add(Integer.valueOf(0));
			version.add(".");
			version.add(Integer.valueOf(1));
		} else if (fieldIndex == 2) {
			// major.minor
			version.add(".");
			version.add(Integer.valueOf(1));
		} else {
			// more fields: increment the last one
			version.set(fieldIndex, Integer.valueOf(((Integer) mostSignificantField).intValue() + 1));
		}
		return VersionUtils.formatVersion(version);
	}

	public RefName2 startHotfix(@NotNull String name, boolean remote, @NotNull FastForwardPolicy fastForward) throws AppException {
		checkWorkingTreeClean();

		RefName2 hotfix = RefName2.fromBranch(config.getHotfixPrefix() + name);
		// The ref returned by the check replaces the constructed one for branch creation.
		hotfix = checkBranchNotExists(hotfix);
		checkTagNotExists(RefName2.fromTag(config.getVersionTagPrefix() + name));

		// update master
		RefName2 master = config.getMasterRef();
		RemoteName nameSource = findCommonRemote(master);
		if (remote) {
			pullRemoteBranch(master, nameSource);
		}
		checkNotDiverged(master, false, fastForward);

		repository.getBranchOps().create(hotfix, master, false, monitor);
		repository.getCheckoutOps().checkout(hotfix, null, false, monitor, FailureHandler.NONE);
		return hotfix;
	}

	/**
	 * Finish a hotfix by merging it into master and optionally into develop.
	 */
	public void finishHotfix(@NotNull RefName2 hotfix, boolean pullRemote, boolean tag, boolean deleteBranch, boolean pushRemote, boolean mergeIntoDevelop, @Nullable String message, @NotNull FastForwardPolicy fastForward, @NotNull BooleanCheck tagCheck) throws AppException {
		checkHotfixBranch(hotfix);
		checkWorkingTreeClean();

		checkoutBranch(hotfix);

		// update master, develop and hotfix from remote
		RefName2 master = config.getMasterRef();
		RefName2 develop = config.getDevelopRef();
		RemoteName remote = findCommonRemote(master, develop);
		if (pullRemote) {
			pullRemoteBranch(hotfix, remote);
			pullRemoteBranch(master, remote);
			if (mergeIntoDevelop)
				pullRemoteBranch(develop, remote);
			fetchRemote(remote);
		}

		// The tag ref is derived from the hotfix name and may be null. It is resolved after the
		// optional fetch, and the push step below checks it for null before pushing.
		RefName2 tag0 = confirmBranch(mapToHotfixBranch(hotfix, config), tagCheck, tag);

		checkNotDiverged(hotfix, false, fastForward);
		checkNotDiverged(master, false, fastForward);
		if (mergeIntoDevelop)
            checkNotDiverged(develop, false, fastForward);

		// merge hotfix into master
		if (!isAncestor(hotfix, master)) {
			checkoutBranch(master);
			repository.getMergeOps().commit(hotfix, true, false, true, false, message, monitor);
		}
		setBranchConfig(tag0, hotfix, message);

		// merge hotfix into develop
        if (mergeIntoDevelop) {
            // Either develop or master ends up checked out, so the hotfix branch is no longer
            // current when it is deleted below.
            checkoutBranch(develop);
			if (!isAncestor(hotfix, develop))
                repository.getMergeOps().commit(hotfix, true, false, true, false, message, monitor);
        } else
            checkoutBranch(master);
				
		// delete the hotfix-branch
		if (deleteBranch)
			repository.getBranchDeleter().delete(hotfix, monitor);

		// Pushes go to the common remote found for master and develop; develop is pushed only if
		// it was merged.
		if (pushRemote) {
			pushBranchToRemote(master, remote);
			if (mergeIntoDevelop)
				pushBranchToRemote(develop, remote);
			if (tag0 != null) {
				pushTag(tag0, remote);
			}
		}
	}

	private void checkHotfixBranch(RefName2 hotfix) throws ApiException {
		// Only the prefix of the short name is checked.
		if (!hotfix.getShortName().startsWith(config.getHotfixPrefix()))  {
			throw new ApiException("Branch '" + hotfix.getShortName() + "' is no hotfix-branch.", "You have to be on a hotfix-branch to finish a hotfix.");
		}
	}
}
