package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

/** An opened Git repository, for the time of an operation; close it when done. */
public class RepositoryView {
    /** Edits which remote branch a local branch tracks. */
    public interface RefEditor {
        void removeTracking(@NotNull RefName localBranch);

        void setTracking(@NotNull RefName localBranch, @NotNull CommitInfo remote, @NotNull RefName remoteBranch);
    }

    /** Lets a local branch track a remote branch (git branch --set-upstream-to). */
    public interface SetUpstreamCommand {
        void execute(@NotNull RefName2 localBranch, @NotNull RefName2 remoteBranch, @NotNull OutputHandler handler) throws AppException;
    }

    /** Lets a local branch track nothing (git branch --unset-upstream). */
    public interface UnsetUpstreamCommand {
        void execute(@NotNull RefName2 localBranch, @NotNull OutputHandler handler) throws AppException;
    }

    /** What the working tree and the index hold besides HEAD. */
    public interface WorkTreeState {
        boolean isClean(boolean ignoreUntracked);
        boolean isIndexClean(boolean ignoreUntracked);
        boolean hasNoUnstaged(boolean ignoreUntracked);
        boolean hasNoUncommitted(boolean ignoreUntracked);
        boolean canCommit(boolean allowEmpty);
    }
    /** Moves HEAD, and with it the index and the working tree as the mode says, to a commit (git reset). */
    public interface Resetter {
        void resetTo(boolean disableRefLog, @NotNull OutputHandler handler, @NotNull RefName2 target, @NotNull ResetMode mode,
                     @NotNull FailureHandler monitor) throws AppException;
    }
    /** Where git keeps the state of an operation in progress, relative to the repository directory. */
    public interface AdminLayout {
        @NotNull
        String getRebaseDir();
    }
    @NotNull
    private final Location location;
    @NotNull
    private final Repository4 repository;

    public RepositoryView(@NotNull Location location, @NotNull Repository4 repository) {
        this.location = location;
        this.repository = repository;
        repository.acquire();
    }

    /** True if git-flow can not work in repository: it has no working tree. */
    public static boolean isGitRepository(@NotNull Repository4 repository) {
        return !repository.hasWorkingTree();
    }

    @NotNull
    public Location getLocation() {
        return location;
    }

    @NotNull
    public Repository4 getRepository() {
        return repository;
    }

    @NotNull
    public Repository4 getRepositoryHandle() {
        return repository;
    }

    @NotNull
    public GitConfigAccess getConfigAccess() {
        return GitConfigAccess.DEFAULT;
    }
    @NotNull
    public GitConfigAccess getConfig() {
        return getConfigAccess();
    }

    @NotNull
    public RefEditor getRefEditor() {
        return new RefEditor() {
            @Override
            public void removeTracking(@NotNull RefName localBranch) {
                try {
                    unsetTracking(localBranch.getShortName());
                } catch (IOException e) {
                    throw new UnexpectedIoException("Could not change the configuration of " + localBranch.getShortName(), e);
                }
            }

            @Override
            public void setTracking(@NotNull RefName localBranch, @NotNull CommitInfo remote, @NotNull RefName remoteBranch) {
                final String remoteName = remote.toString();
                final String shortName = remoteBranch.getShortName();
                final String branch = shortName.startsWith(remoteName + "/") ? shortName.substring(remoteName.length() + 1) : shortName;
                try {
                    track(localBranch.getShortName(), remoteName, branch);
                } catch (IOException e) {
                    throw new UnexpectedIoException("Could not change the configuration of " + localBranch.getShortName(), e);
                }
            }
        };
    }

    @NotNull
    public SetUpstreamCommand getSetUpstreamCommand() {
        return (localBranch, remoteBranch, handler) -> {
            final String shortName = remoteBranch.getShortName();
            final String localName = remoteBranch.getLocalName();
            if (!shortName.endsWith("/" + localName)) {
                throw new AppException("Branch '" + shortName + "' is no remote branch.");
            }
            try {
                track(localBranch.getShortName(), shortName.substring(0, shortName.length() - localName.length() - 1), localName);
            } catch (IOException e) {
                throw new AppException("Could not set the upstream branch of " + localBranch.getShortName() + ": " + e.getMessage(), e);
            }
            handler.onStdout("Branch '" + localBranch.getShortName() + "' set up to track '" + remoteBranch.getShortName() + "'.");
            handler.flush();
        };
    }

    @NotNull
    public UnsetUpstreamCommand getUnsetUpstreamCommand() {
        return (localBranch, handler) -> {
            try {
                unsetTracking(localBranch.getShortName());
            } catch (IOException e) {
                throw new AppException("Could not unset the upstream branch of " + localBranch.getShortName() + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    @NotNull
    public CheckoutCommand getCheckoutCommand() {
        return (target, paths, force, handler, monitor) -> {
            monitor.setMessage("Checking out " + RefName2.nameOf(target));
            final org.eclipse.jgit.api.CheckoutCommand checkout = org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository()).checkout().setForced(force);
            if (paths != null) {
                checkout.setStartPoint(target.getId()).addPaths(paths);
            }
            else {
                checkout.setName(target.getId());
            }
            try {
                checkout.call();
            } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new AppException("Could not check out " + RefName2.nameOf(target) + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    @NotNull
    public HeadSetter getHeadSetter() {
        return (branch, handler) -> {
            try {
                final org.eclipse.jgit.lib.RefUpdate.Result result = repository.getJGitRepository().updateRef(org.eclipse.jgit.lib.Constants.HEAD).link(branch.getId());
                if (result != org.eclipse.jgit.lib.RefUpdate.Result.NEW && result != org.eclipse.jgit.lib.RefUpdate.Result.FORCED && result != org.eclipse.jgit.lib.RefUpdate.Result.NO_CHANGE) {
                    throw new AppException("Could not set HEAD to " + branch.getShortName() + ": " + result);
                }
            } catch (IOException e) {
                throw new AppException("Could not set HEAD to " + branch.getShortName() + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    @NotNull
    public WorkTreeState getWorkTree() {
        return new WorkTreeState() {
            @Override
            public boolean isClean(boolean ignoreUntracked) {
                final org.eclipse.jgit.api.Status status = status();
                return status.getUncommittedChanges().isEmpty() && (ignoreUntracked || status.getUntracked().isEmpty());
            }

            @Override
            public boolean isIndexClean(boolean ignoreUntracked) {
                final org.eclipse.jgit.api.Status status = status();
                return status.getAdded().isEmpty() && status.getChanged().isEmpty() && status.getRemoved().isEmpty()
                       && status.getConflicting().isEmpty();
            }

            @Override
            public boolean hasNoUnstaged(boolean ignoreUntracked) {
                final org.eclipse.jgit.api.Status status = status();
                return status.getModified().isEmpty() && status.getMissing().isEmpty() && status.getConflicting().isEmpty()
                       && (ignoreUntracked || status.getUntracked().isEmpty());
            }

            @Override
            public boolean hasNoUncommitted(boolean ignoreUntracked) {
                return isClean(ignoreUntracked);
            }

            @Override
            public boolean canCommit(boolean allowEmpty) {
                final org.eclipse.jgit.api.Status status = status();
                final boolean staged = !status.getAdded().isEmpty() || !status.getChanged().isEmpty() || !status.getRemoved().isEmpty();
                return status.getConflicting().isEmpty() && (allowEmpty || staged);
            }
        };
    }

    @NotNull
    public Resetter getResetter() {
        return (disableRefLog, handler, target, mode, monitor) -> {
            monitor.setMessage("Resetting to " + RefName2.nameOf(target));
            final org.eclipse.jgit.api.ResetCommand.ResetType type;
            if (mode == ResetMode.soft) {
                type = org.eclipse.jgit.api.ResetCommand.ResetType.SOFT;
            } else if (mode == ResetMode.hard) {
                type = org.eclipse.jgit.api.ResetCommand.ResetType.HARD;
            } else if (mode == ResetMode.merge) {
                type = org.eclipse.jgit.api.ResetCommand.ResetType.MERGE;
            } else {
                type = org.eclipse.jgit.api.ResetCommand.ResetType.MIXED;
            }
            try {
                org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository()).reset().setMode(type).setRef(target.getId())
                    .disableRefLog(disableRefLog).call();
            } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new AppException("Could not reset to " + RefName2.nameOf(target) + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    @NotNull
    public AdminLayout getLayout() {
        return () -> new File(repository.getGitDir(), "rebase-apply").isDirectory() ? "rebase-apply" : "rebase-merge";
    }

    @NotNull
    private org.eclipse.jgit.api.Status status() {
        try {
            return org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository()).status().call();
        } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
            throw new UnexpectedIoException("Could not read the status of " + repository.getWorkingTree() + ": " + e.getMessage(), e);
        }
    }

    private void track(@NotNull String localBranch, @NotNull String remote, @NotNull String remoteBranch) throws IOException {
        final StoredConfig config = repository.getJGitRepository().getConfig();
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_REMOTE, remote);
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_MERGE, org.eclipse.jgit.lib.Constants.R_HEADS + remoteBranch);
        config.save();
    }

    private void unsetTracking(@NotNull String localBranch) throws IOException {
        final Repository jgit = repository.getJGitRepository();
        final StoredConfig config = jgit.getConfig();
        config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_REMOTE);
        config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_MERGE);
        config.save();
    }

    public boolean isValid() {
        return repository.isValid();
    }

    public void close() {
        repository.close();
    }

    public void dispose() {
        close();
    }

    public void release() {
        close();
    }
}
