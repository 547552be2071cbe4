package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeatureFinish extends GitFlowOperation {
	/** 
	 * Strip the feature-prefix from a branch to get the feature-name.
	 */
	public static String stripBranchPrefix(@NotNull RefName2 branch, @NotNull GitFlowConfig c) {
		String name = branch.getShortName();
		String prefix = c.getFeaturePrefix();
		if (!name.startsWith(prefix))
			return name;
		return name.substring(prefix.length());
	}

	public FeatureFinish(@NotNull GitFlowConfig c, @NotNull RepositoryView v, @NotNull OutputHandler h) {
		super(c, v, h);
	}

	/**
	 * @return feature-names but without prefix 
	 */
	public Set listFeatureBranches() {
		return getBranchSuffixes(config.getFeaturePrefix(), false);
	}

  public String suggestName() {
    String name = "Feature";
    return findUniqueName(name, listFeatureBranches());
  }

	public RefName2 startFeature(@NotNull String name) throws AppException {
		RefName2 feature = RefName2.fromBranch(config.getFeaturePrefix() + name);
		feature = checkBranchNotExists(feature);

		repository.getBranchOps().create(feature, config.getDevelopRef(), false, monitor);
		repository.getCheckoutOps().checkout(feature, null, false, monitor, FailureHandler.NONE);
		return feature;
	}

	/**
	 * Finish a feature by merging it into develop.
	 * @param squash squash the feature's changes into one commit
	 * @param deleteBranch delete the feature's branch
	 * @param pushRemote update from and push to the remote
	 */
	public void finish(@NotNull RefName2 feature, @Nullable String message, boolean squash, boolean deleteBranch, boolean pushRemote, @NotNull FastForwardPolicy fastForward) throws AppException {
		finishWithMode(feature, message, squash ? MergeMode.SQUASH : MergeMode.MERGE, deleteBranch, pushRemote, fastForward);	
	}

	/**
	 * Finish a feature by rebasing it onto develop.
	 * @param deleteBranch delete the feature's branch
	 * @param pushRemote update from and push to the remote
	 */
	public void finish(@NotNull RefName2 feature, boolean deleteBranch, boolean pushRemote, @NotNull FastForwardPolicy fastForward) throws AppException {
		finishWithMode(feature, null, MergeMode.REBASE, deleteBranch, pushRemote, fastForward);	
	}

	public void finish(@NotNull RefName2 feature, boolean pushRemote, boolean rebase, @NotNull FastForwardPolicy fastForward, @Nullable CheckoutListener c, @Nullable OwnerWindow w) throws AppException {
		checkFeatureBranch(feature);

		// update feature and develop
		checkoutBranch(feature);

		RefName2 develop = config.getDevelopRef();
		RemoteName remote = findCommonRemote(develop);
		if (pushRemote) {
			pullRemoteBranch(feature, remote);
			pullRemoteBranch(develop, remote);
		}
		checkNotDiverged(develop, true, fastForward);
		checkNotDiverged(feature, true, fastForward);

		// bring develop into the feature
		if (c != null && w != null) {
			RepositoryTask op = new FeatureRebaseTask(this, "Rebase", repository, monitor, false, FailureHandler.NONE, c, w, feature, rebase);
			op.run();
		} else
			mergeBranch(feature, rebase, repository, monitor);
	}

	void mergeBranch(@NotNull RefName2 feature, boolean rebase, @NotNull RepositoryView repo, @NotNull OutputHandler h) throws AppException {
		RefName2 develop = config.getDevelopRef();
		
		// update develop
		RefName2 remoteDevelop = findRemoteBranch(develop);
		if (remoteDevelop != null) {
			checkoutBranch(develop);
			repo.getMergeOps().merge(remoteDevelop, h);
		}

		// update feature
		RefName2 remoteFeature = findRemoteBranch(feature);
		if (remoteFeature != null) {
			checkoutBranch(feature);
			repo.getMergeOps().merge(remoteFeature, h);
		}
		if (rebase) {
			// rebase feature onto develop
			ObjectId2 mergeBase = MergeBaseFinder.findMergeBase(feature, develop, repo.getRepository(), CancellationChecker.NONE);
			RebaseOperation.start(feature, mergeBase, develop, true, h, repo, FailureHandler.NONE, CancellationChecker.NONE);
		} else {
			// merge develop into feature
			checkoutBranch(feature);
			repo.getMergeOps().commit(develop, true, true, true, false,
					"Merged '" + develop.getLocalName() + "'.", h);
		}
	}

	/**
	 * Merges or rebases the feature into develop. After merge conflicts the
	 * develop-branch is stored as merge base, so a later call can complete the finish.
	 * @param deleteBranch delete the feature's branch
	 * @param pushRemote update from and push to the remote
	 */
	private void finishWithMode(@NotNull RefName2 feature, @Nullable String message, @NotNull MergeMode mergeMode, boolean deleteBranch, boolean pushRemote, @NotNull FastForwardPolicy fastForward) throws AppException {
		Assertions.require(mergeMode != MergeMode.SQUASH || message != null);

		checkFeatureBranch(feature);

		String mergeBaseEnc = null;
		try {
			mergeBaseEnc = readMergeBase();
		} catch (AppException ex) {
			log.d(ex.getMessage(), ex);
			clearMergeBase();
		}

		Repository4 repo = repository.getRepository();

		if (mergeBaseEnc != null) {
			// resume
			IndexCache cache = repo.getIndex(true);
			if (cache != null && cache.hasConflicts())
				throw new ApiException("Merge conflicts are not yet resolved.", getConflictMessage());
			if (isAncestor(feature, RefName2.fromBranch(mergeBaseEnc))) {
				clearMergeBase();
				completeFinish(feature, deleteBranch, pushRemote);
				return;
			} else
				clearMergeBase();
		}
		checkWorkingTreeClean();

		RefName2 develop = config.getDevelopRef();
		RemoteName remote = findCommonRemote(develop);
		if (pushRemote) {
			pullRemoteBranch(feature, remote);
			pullRemoteBranch(develop, remote);
		}
		checkNotDiverged(feature, false, fastForward);
		checkNotDiverged(develop, false, fastForward);

		checkoutBranch(develop);

		try {
			if (mergeMode == MergeMode.REBASE) {
				// rebase onto develop
				ObjectId2 mergeBase = null;
				RebaseOperation.start(feature, mergeBase, develop, true, monitor, repository, FailureHandler.NONE, CancellationChecker.NONE);
				repository.getRefUpdater().update(develop, repo.getHeadId(), null, monitor);
				repository.getRefUpdater().update(RefName2.HEAD, develop, null, monitor);
			} else {
				boolean squash = mergeMode == MergeMode.SQUASH;
				ObjectId2 oldHeadId = repo.getHeadId();
				repository.getMergeOps().commit(feature, !squash, false, true, squash, message, monitor);
				if (squash && !repository.getWorkTree().isClean(true))
					repository.getSquashOps().squash(message, false, false, false, false, null, monitor, FailureHandler.NONE);
				if (Objects.areEqual(oldHeadId, repo.getHeadId())) {
					monitor.onStdout("Feature is already merged, no commit has been created.");
					monitor.flush();
				}
			}
		} catch (AppException ex) {
			// store merge base
			writeMergeBase(config.getDevelopBranch());

			throw new ApiException("There were merge conflicts.", getConflictMessage());
		}
		completeFinish(feature, deleteBranch, pushRemote);
	}

	/*
	 * Complete feature finish and cleanup:
	 * I. checkout develop unless the feature is checked out
	 * II. delete the feature on the remote
	 * III. delete the local feature
	 */
	private void completeFinish(RefName2 feature, boolean deleteBranch, boolean pushRemote)
	throws AppException
	{
		checkWorkingTreeClean();
		
		RefName2 cr = repository.getRepository().getCurrentBranch();
		if (cr == null || !cr.equals(feature))
			repository.getCheckoutOps().checkout(config.getDevelopRef(), null, false, monitor, FailureHandler.NONE);

		if (deleteBranch && pushRemote) {
			RefName2 remoteFeature = findRemoteBranch(feature);
			if (remoteFeature != null) {
				RemoteName remote = remoteFeature.requireRemote();
				RefSpecWrapper rs = RefSpecWrapper.create("", RefName2.fromBranch(remoteFeature.getLocalName()).getFullRefName(), false);
				repository.getTrackingOps().configure(remote, Collections.singletonList(rs), false, false, monitor, FailureHandler.NONE);
			}
		}

		// may delete the current branch!!
		if (deleteBranch)
			repository.getBranchDeleter().delete(feature, monitor);
	}

	/**
	 * Removes the stored merge base.
	 */
	private void clearMergeBase() throws AppException {
		File file = mergeBaseFile();
		try {
			// remove marker
			ContentComparator.deleteFile(file);

			// remove gitflow-directory if no additional files left
			File gitflowDir = file.getParentFile();
			if (gitflowDir.listFiles().length == 0)
				gitflowDir.delete();
		} catch (IOException ioex) {
			throw new AppException(ioex);
		}
	}

	@Nullable
	private String readMergeBase() throws AppException {
		File mergeBaseFile = mergeBaseFile();
		if (!mergeBaseFile.isFile())
			return null;
		try {
			FileInputStream fin = new FileInputStream(mergeBaseFile);
			try {
				byte[] buf = ContentComparator.readAll(fin);
				return new String(buf, "UTF-8").trim();
			} finally {
				fin.close();
			}
		} catch (IOException ex) {
			throw new AppException(ex);
		}
	}

	private void writeMergeBase(String develop) throws AppException {
		File file = mergeBaseFile();
		File dir = file.getParentFile();
		if (!dir.isDirectory()) {
			if (!dir.mkdirs())
				throw new AppException("Could not create directory '" + dir + "'.");
		}

		try {
			FileOutputStream fout = new FileOutputStream(file);
			try {
				fout.write(new String(develop + "\n").getBytes("UTF-8"));
			} finally {
				fout.close();
			}
		} catch (IOException ex) {
			throw new AppException(ex);
		}
	}

	private File mergeBaseFile() {
		return new File(repository.getRepository().getGitRepository().getDirectory(), ".gitflow/MERGE_BASE");
	}

	private void checkFeatureBranch(RefName2 feature) throws ApiException {
		if (!feature.getShortName().startsWith(config.getFeaturePrefix()))  {
			throw new ApiException("Branch '" + feature.getShortName() + "' is no feature-branch.", "You have to be on a feature-branch to finish a feature.");
		}
	}
}
