/*
 * Wraps one acquired Repository4 for the span of an operation and hands out small operation
 * objects, mostly lambdas or anonymous classes, that change or read that repository. Some work
 * in-process through JGit on repository.getJGitRepository(). Others start the git executable in
 * the working tree through runGit and requireGit, or through command classes built over a
 * GitRunner. Output goes line by line to an OutputHandler, and most operations end with
 * handler.flush() after success. Failures surface as the checked AppException or the unchecked
 * UnexpectedIoException. The constructor acquires the repository, and close(), dispose() and
 * release() each close it, so the view is closed by calling one of them once.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An opened Git repository, for the time of an operation; close it when done. */
public class RepositoryView {
    /** Edits which remote branch a local branch tracks. */
    public interface RefEditor {
        /**
         * getRefEditor implements this by unsetting branch.<name>.remote and branch.<name>.merge
         * in the repository configuration and saving the file at once.
         */
        void removeTracking(@NotNull RefName localBranch);

        /**
         * The remote branch may carry the remote's name as a prefix or not; getRefEditor strips a
         * leading "<remote>/" before storing the rest as refs/heads/<branch> under
         * branch.<local>.merge.
         */
        void setTracking(@NotNull RefName localBranch, @NotNull CommitInfo remote, @NotNull RefName remoteBranch);
    }

    /** Lets a local branch track a remote branch (git branch --set-upstream-to). */
    public interface SetUpstreamCommand {
        /**
         * getSetUpstreamCommand binds this to a new SetUpstreamOperation that runs the
         * repository's own git executable over the working tree root.
         */
        void execute(@NotNull RefName2 localBranch, @NotNull RefName2 remoteBranch, @NotNull OutputHandler handler) throws AppException;
    }

    /** Lets a local branch track nothing (git branch --unset-upstream). */
    public interface UnsetUpstreamCommand {
        /**
         * getUnsetUpstreamCommand binds this to BranchConfigUnsetOperation.removeBranchConfig on
         * the same repository.
         */
        void execute(@NotNull RefName2 localBranch, @NotNull OutputHandler handler) throws AppException;
    }

    /** What the working tree and the index hold besides HEAD. */
    public interface WorkTreeState {
        /**
         * In getWorkTree each of these asks JGit for a fresh status on every call, so two calls in
         * a row may disagree if the tree changes between them; ignoreUntracked lets untracked
         * files count as clean.
         */
        boolean isClean(boolean ignoreUntracked);
        /**
         * Looks at staged additions, changes, removals and conflicts only, so untracked files
         * never enter the result, whatever ignoreUntracked says.
         */
        boolean isIndexClean(boolean ignoreUntracked);
        /**
         * Modified and missing files and conflicts count as unstaged, and untracked files do too
         * unless ignoreUntracked is set.
         */
        boolean hasNoUnstaged(boolean ignoreUntracked);
        /**
         * getWorkTree answers this and canCommit with the same test as isClean.
         */
        boolean hasNoUncommitted(boolean ignoreUntracked);
        boolean canCommit(boolean ignoreUntracked);
    }
    /** Moves HEAD, and with it the index and the working tree as the mode says, to a commit (git reset). */
    public interface Resetter {
        /**
         * getResetter maps ResetMode soft, hard and merge to the JGit reset types of those names
         * and any other mode to MIXED, and passes target's id to JGit as the ref.
         */
        void resetTo(boolean disableRefLog, @NotNull OutputHandler handler, @NotNull RefName2 target, @NotNull ResetMode mode,
                     @NotNull FailureHandler monitor) throws AppException;
    }
    /** Where git keeps the state of an operation in progress, relative to the repository directory. */
    public interface AdminLayout {
        /**
         * getLayout answers rebase-apply when that directory exists in the git dir, and
         * rebase-merge in every other case, whether or not that directory exists.
         */
        @NotNull
        String getRebaseDir();
    }
    /**
     * The repository's place on disk. Its root is given to the command classes built below and
     * resolves file paths in the forced add of getAddCommand.
     */
    @NotNull
    private final Location location;
    /**
     * Acquired in the constructor and closed by close(); every operation object handed out by this
     * view captures this same instance.
     */
    @NotNull
    private final Repository4 repository;

    /**
     * Acquiring here pairs with one later call to close(), dispose() or release(); each of those
     * closes the repository, so calling two of them closes it twice.
     */
    public RepositoryView(@NotNull Location location, @NotNull Repository4 repository) {
        this.location = location;
        this.repository = repository;
        repository.acquire();
    }

    /** True if git-flow can not work in repository: it has no working tree. */
    public static boolean hasNoWorkingTree(@NotNull Repository4 repository) {
        // Static, so a caller can check a repository before opening a view over it.
        return !repository.hasWorkingTree();
    }

    @NotNull
    public Location getLocation() {
        return location;
    }

    /**
     * getRepository(), getRepositoryHandle() and getState() all return the same field, so callers
     * using different names still share one repository.
     */
    @NotNull
    public Repository4 getRepository() {
        return repository;
    }

    @NotNull
    public Repository4 getRepositoryHandle() {
        return repository;
    }

    /** The repository whose state (HEAD, refs, index) the operations change. */
    @NotNull
    public Repository4 getState() {
        return repository;
    }

    /**
     * Returns the shared GitConfigAccess.DEFAULT, the same object for every view. getConfig() and
     * the status source's getConfigAccess() both go through here.
     */
    @NotNull
    public GitConfigAccess getConfigAccess() {
        return GitConfigAccess.DEFAULT;
    }
    @NotNull
    public GitConfigAccess getConfig() {
        return getConfigAccess();
    }

    /** Adds, repoints and removes the remotes of the repository (git remote add, set-url, remove). */
    public interface RemoteManager {
        void addRemote(@NotNull String name, @NotNull Url url, @NotNull OutputHandler handler);

        void updateRemote(@NotNull String name, @NotNull Url url, @NotNull OutputHandler handler);

        void removeRemote(@NotNull String name, @NotNull OutputHandler handler);
    }

    /**
     * One JGit Git wrapper is made here and shared by the three methods. Adding and repointing run
     * inside JGit, while removing runs the git executable. Each failure is rethrown as the
     * unchecked UnexpectedIoException, since RemoteManager methods declare no checked exception.
     */
    @NotNull
    public RemoteManager getRemoteManager() {
        final org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository());
        return new RemoteManager() {
            @Override
            public void addRemote(@NotNull String name, @NotNull Url url, @NotNull OutputHandler handler) {
                try {
                    // The URL text is parsed into a URIish before JGit is called, so text that
                    // does not parse fails with URISyntaxException, wrapped below, before any
                    // remote is written.
                    git.remoteAdd().setName(name).setUri(new org.eclipse.jgit.transport.URIish(url.toText())).call();
                } catch (org.eclipse.jgit.api.errors.GitAPIException | java.net.URISyntaxException e) {
                    throw new UnexpectedIoException("Could not add the remote " + name + ": " + e.getMessage(), e);
                }
                // Reached only when the command succeeded; on failure the exception leaves before
                // the handler is flushed.
                handler.flush();
            }

            @Override
            public void updateRemote(@NotNull String name, @NotNull Url url, @NotNull OutputHandler handler) {
                try {
                    git.remoteSetUrl().setRemoteName(name).setRemoteUri(new org.eclipse.jgit.transport.URIish(url.toText())).call();
                } catch (org.eclipse.jgit.api.errors.GitAPIException | java.net.URISyntaxException e) {
                    throw new UnexpectedIoException("Could not change the remote " + name + ": " + e.getMessage(), e);
                }
                handler.flush();
            }

            @Override
            public void removeRemote(@NotNull String name, @NotNull OutputHandler handler) {
                try {
                    // A non-zero exit of git remote remove comes back from requireGit as
                    // AppException, whose message already names the command and exit code, and is
                    // rewrapped unchecked here.
                    requireGit(handler, null, "remote", "remove", name);
                } catch (AppException e) {
                    throw new UnexpectedIoException("Could not remove the remote " + name + ": " + e.getMessage(), e);
                }
            }
        };
    }

    /** Points the Subversion remotes of the repository (git-svn's svn-remote sections) to another URL. */
    public interface RemoteCommits {
        void attachRemote(@NotNull CommitInfo remote, @NotNull Url url, @NotNull OutputHandler handler) throws AppException;
    }

    @NotNull
    public RemoteCommits getRemoteCommits() {
        // Writes svn-remote.<remote>.url, where the remote's toString() is the subsection, and
        // saves the file at once. For remote "svn" the configuration ends up with [svn-remote
        // "svn"] url = <url text>.
        return (remote, url, handler) -> {
            final StoredConfig config = repository.getJGitRepository().getConfig();
            config.setString("svn-remote", remote.toString(), "url", url.toText());
            try {
                config.save();
            } catch (IOException e) {
                throw new AppException("Could not change the Subversion remote " + remote + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    /** The authentication for Subversion remotes: the user's Subversion configuration and stored logins. */
    @NotNull
    public org.tmatesoft.svn.core.auth.ISVNAuthenticationManager getTransport() {
        // Builds a new manager on each call; nothing in it depends on this repository or this
        // view.
        return org.tmatesoft.svn.core.wc.SVNWCUtil.createDefaultAuthenticationManager();
    }

    /** What the repository's working tree allows. */
    public interface Features {
        boolean supportsReplaceCommit();
    }

    @NotNull
    public Features getFeatures() {
        // The lambda asks hasWorkingTree() on each call, so it follows the repository as it is
        // when asked, and a bare repository never supports replacing commits.
        return () -> repository.hasWorkingTree();
    }

    /** Rewrites the history of a branch. */
    public interface History {
        /**
         * getHistory checks out branch and then rebases it in JGit; afterwards the working tree
         * stays on branch.
         */
        void replaceCommits(@NotNull RefName2 branch, @NotNull RefName2 onto, @NotNull OutputHandler handler) throws AppException;

        /**
         * With head set, target becomes HEAD and the other flags choose the reset type; without
         * it, only the working tree or the index is rewritten from target.
         */
        void reset(@NotNull IdProvider target, boolean head, boolean index, boolean workingTree, boolean quiet, @Nullable String message,
                   @NotNull OutputHandler handler) throws AppException;
    }

    /**
     * Both methods wrap the repository in a new JGit Git object per call and turn GitAPIException
     * into AppException with the branch or target in the message.
     */
    @NotNull
    public History getHistory() {
        return new History() {
            @Override
            public void replaceCommits(@NotNull RefName2 branch, @NotNull RefName2 onto, @NotNull OutputHandler handler) throws AppException {
                final org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository());
                try {
                    // The checkout comes first so that the rebase below rewrites branch and not
                    // whatever was checked out before.
                    git.checkout().setName(branch.getFullRefName()).call();
                    final org.eclipse.jgit.api.RebaseResult result = git.rebase().setUpstream(onto.getFullRefName()).call();
                    // The status is written before success is judged, so the output shows it
                    // whether the rebase worked or not.
                    handler.onStdout("Rebase of " + branch.getShortName() + " onto " + onto.getShortName() + ": " + result.getStatus());
                    if (!result.getStatus().isSuccessful()) {
                        // A failed rebase is aborted so no rebase is left in progress; if the
                        // abort itself throws, the catch below reports that as the rebase failure.
                        git.rebase().setOperation(org.eclipse.jgit.api.RebaseCommand.Operation.ABORT).call();
                        throw new AppException("Could not rebase " + branch.getShortName() + " onto " + onto.getShortName() + ": " + result.getStatus());
                    }
                } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                    throw new AppException("Could not rebase " + branch.getShortName() + " onto " + onto.getShortName() + ": " + e.getMessage(), e);
                }
                handler.flush();
            }

            @Override
            public void reset(@NotNull IdProvider target, boolean head, boolean index, boolean workingTree, boolean quiet, @Nullable String message,
                              @NotNull OutputHandler handler) throws AppException {
                final org.eclipse.jgit.api.Git git = org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository());
                try {
                    if (head) {
                        // workingTree wins over index: head=true with workingTree=true gives HARD,
                        // head=true, index=true, workingTree=false gives MIXED, and head alone
                        // gives SOFT.
                        git.reset().setRef(target.getId()).setMode(workingTree ? org.eclipse.jgit.api.ResetCommand.ResetType.HARD
                                                                                : index ? org.eclipse.jgit.api.ResetCommand.ResetType.MIXED
                                                                                        : org.eclipse.jgit.api.ResetCommand.ResetType.SOFT).call();
                    } else if (workingTree) {
                        // Takes every path from target into the index and working tree without
                        // moving HEAD or the current branch.
                        git.checkout().setStartPoint(target.getId()).setAllPaths(true).call();
                    } else if (index) {
                        // A path-limited reset rewrites only index entries under "."; HEAD and the
                        // working tree stay as they are. With head, index and workingTree all
                        // false nothing changes, yet the message below is still printed unless
                        // quiet.
                        git.reset().setRef(target.getId()).addPath(".").call();
                    }
                } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                    throw new AppException("Could not reset to " + target.getId() + ": " + e.getMessage(), e);
                }
                if (!quiet) {
                    // The default message names target's id as given, e.g. a branch name, not an
                    // abbreviated hash.
                    handler.onStdout(message != null ? message : "HEAD is now at " + target.getId());
                }
                handler.flush();
            }
        };
    }

    /** Merges a branch into the current one (git merge); without a merge commit it only fast-forwards. */
    public interface Merge {
        /**
         * getMerge builds one git merge command line and runs it through requireGit, so any
         * non-zero exit, conflicts included, throws AppException.
         */
        void merge(@NotNull RefName2 branch, boolean mergeCommit, boolean commit, boolean fastForward, boolean squash, @Nullable String message,
                   @NotNull OutputHandler handler) throws AppException;
    }

    @NotNull
    public Merge getMerge() {
        return (branch, mergeCommit, commit, fastForward, squash, message, handler) -> {
            // Without mergeCommit only --ff-only is passed and fastForward is not looked at; with
            // it, fastForward picks --ff or --no-ff. mergeCommit=true, fastForward=false,
            // commit=false and message "m" on branch develop give: git merge --no-edit --no-ff
            // --no-commit -m m develop.
            final List<String> args = new ArrayList<String>(Arrays.asList("merge", "--no-edit", !mergeCommit ? "--ff-only" : fastForward ? "--ff" : "--no-ff"));
            if (!commit) {
                args.add("--no-commit");
            }
            if (squash) {
                args.add("--squash");
            }
            if (message != null) {
                args.add("-m");
                args.add(message);
            }
            // The branch goes last, by its short name, after every option.
            args.add(branch.getShortName());
            requireGit(handler, null, args.toArray(new String[0]));
        };
    }

    /**
     * Same object kind as getCheckoutCommand(), built anew on each call.
     */
    @NotNull
    public CheckoutCommand getCheckout() {
        return getCheckoutCommand();
    }

    /**
     * Same as getRefUpdater(): a new RefWriter on each call.
     */
    @NotNull
    public RefWriter getRefs() {
        return getRefUpdater();
    }

    /**
     * A new RefList over the repository on each call, so nothing read earlier is reused.
     */
    @NotNull
    public RefList getRefList() {
        return new RefList(repository);
    }

    /** Fetches from the Git remotes of the repository (git fetch). */
    public interface FetchOperations {
        void fetch(@NotNull RemoteNode remote, @NotNull java.util.List<RefSpecWrapper> refSpecs, boolean prune, boolean force, @NotNull OutputHandler handler,
                   @NotNull FailureHandler failureHandler) throws AppException;
    }

    @NotNull
    public FetchOperations getFetchOperations() {
        // Delegates to runFetch with the remote's name and the caller's prune and force flags.
        return (remote, refSpecs, prune, force, handler, failureHandler) -> runFetch(remote.getName(), refSpecs, prune, force, handler, failureHandler);
    }

    /** Fetches the new commits of a remote of the repository (git fetch), the branch to pull first. */
    public interface FetchRunner {
        void fetch(@NotNull RemoteConfig remote, @Nullable java.util.List<RefSpecWrapper> refSpecs, @Nullable RefName2 upstream, boolean force,
                   @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler) throws AppException;
    }

    @NotNull
    public FetchRunner getFetchRunner() {
        // Unlike getFetchOperations, pruning comes from the remote's own setting; upstream only
        // adds a message to the failure handler and plays no part in what is fetched.
        return (remote, refSpecs, upstream, force, handler, failureHandler) -> {
            if (upstream != null) {
                // runFetch sets its own "Fetching from" message right after this, before the fetch
                // runs.
                failureHandler.setMessage("Fetching " + upstream.getShortName() + " from " + remote.getName());
            }
            runFetch(remote.getName(), refSpecs, remote.isPrune(), force, handler, failureHandler);
        };
    }

    /** Fetches the new revisions of a Subversion remote of the repository (git svn fetch). */
    public interface LocalFetchRunner {
        void fetch(@NotNull CommitInfo remote, @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler,
                   @NotNull CancellationChecker checker) throws AppException;
    }

    @NotNull
    public LocalFetchRunner getLocalFetchRunner() {
        // Runs git svn fetch as a child process started directly from the PATH's git, outside
        // runGit, so that it can be cancelled line by line.
        return (remote, handler, failureHandler, checker) -> {
            failureHandler.setMessage("Fetching from " + remote);
            // redirectErrorStream merges stderr into stdout, so the single reader below drains
            // both and the child cannot block on a full stderr pipe.
            final ProcessBuilder builder = new ProcessBuilder("git", "svn", "fetch", "--svn-remote=" + remote).redirectErrorStream(true);
            // A bare repository has no working tree, so the command runs in the git directory
            // there and in the working tree otherwise.
            builder.directory(repository.getJGitRepository().isBare() ? repository.getJGitRepository().getDirectory()
                                                                       : repository.getJGitRepository().getWorkTree());
            try {
                final Process process = builder.start();
                try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream(),
                                                                                                               java.nio.charset.StandardCharsets.UTF_8))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        // Cancellation is checked only when a line arrives, so a process that
                        // prints nothing is not stopped until it writes a line or ends.
                        if (checker.isCancelled()) {
                            process.destroy();
                            break;
                        }
                        handler.onStdout(line);
                    }
                }
                // A process destroyed after cancelling may exit non-zero; the isCancelled test
                // keeps that case from being reported as a failure.
                if (process.waitFor() != 0 && !checker.isCancelled()) {
                    throw new AppException("Could not fetch from " + remote + " (git svn fetch exited with " + process.exitValue() + ").");
                }
            } catch (IOException e) {
                throw new AppException("Could not fetch from " + remote + ": " + e.getMessage(), e);
            } catch (InterruptedException e) {
                // Restores the thread's interrupt flag before turning the interruption into
                // AppException, so callers further up can still see it.
                Thread.currentThread().interrupt();
                throw new AppException("Fetching from " + remote + " was interrupted.", e);
            }
            handler.flush();
        };
    }

    /**
     * Shared by getFetchOperations, getFetchRunner and getFetchCommand: one JGit fetch from the
     * named remote, printing one line per tracking ref it updated. prune removes tracking refs
     * whose remote branch is gone, and force allows non-fast-forward updates.
     */
    private void runFetch(@NotNull String remote, @Nullable java.util.List<RefSpecWrapper> refSpecs, boolean prune, boolean force,
                          @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler) throws AppException {
        final org.eclipse.jgit.api.FetchCommand fetch = org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository()).fetch()
          .setRemote(remote).setRemoveDeletedRefs(prune).setForceUpdate(force);
        // A null or empty list leaves JGit to use the fetch specs configured for the remote.
        if (refSpecs != null && !refSpecs.isEmpty()) {
            final java.util.List<org.eclipse.jgit.transport.RefSpec> specs = new java.util.ArrayList<>();
            for (RefSpecWrapper refSpec : refSpecs) {
                specs.add(new org.eclipse.jgit.transport.RefSpec(refSpec.asString()));
            }
            fetch.setRefSpecs(specs);
        }
        final Credentials2 credentials = getCredentials();
        // Credentials are attached only when getCredentials() returns an object that also has a
        // password.
        if (credentials != null && credentials.getPassword() != null) {
            fetch.setCredentialsProvider(new org.eclipse.jgit.transport.UsernamePasswordCredentialsProvider(credentials.getUserName(), credentials.getPassword()));
        }
        // Set just before the call, so a failure handler that reports after a failed fetch names
        // this remote.
        failureHandler.setMessage("Fetching from " + remote);
        try {
            final org.eclipse.jgit.transport.FetchResult result = fetch.call();
            for (org.eclipse.jgit.transport.TrackingRefUpdate update : result.getTrackingRefUpdates()) {
                // Prints e.g. "refs/heads/main -> refs/remotes/origin/main FAST_FORWARD": remote
                // ref, local tracking ref and the RefUpdate result.
                handler.onStdout(update.getRemoteName() + " -> " + update.getLocalName() + " " + update.getResult());
            }
        } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
            throw new AppException("Could not fetch from " + remote + ": " + e.getMessage(), e);
        }
        handler.flush();
    }

    /** The remote branches of the repository. */
    public interface CommitRefList {
        @NotNull
        java.util.List getList();
    }

    @NotNull
    public CommitRefList getCommitRefs() {
        // The list is collected again from the repository each time getList() is called.
        return () -> new RefList(repository).collectRemoteBranches();
    }

    /** How HEAD stands in the repository. */
    public interface Options {
        boolean isPreserveHead();
    }

    /** HEAD is preserved on its own when it is detached, not standing for a branch. */
    @NotNull
    public Options getOptions() {
        // A detached HEAD is a non-symbolic ref, so the answer is true; HEAD on a branch is
        // symbolic and a missing HEAD is null, both giving false.
        return () -> {
            try {
                final org.eclipse.jgit.lib.Ref head = repository.getJGitRepository().exactRef(org.eclipse.jgit.lib.Constants.HEAD);
                return head != null && !head.isSymbolic();
            } catch (IOException e) {
                throw new UnexpectedIoException("Could not read HEAD", e);
            }
        };
    }

    /** The user name that the repository's configuration (credential.username) gives for its remotes. */
    @Nullable
    public Credentials2 getCredentials() {
        // Reads only credential.username without a URL subsection; the returned Credentials2
        // always carries a null password, and no username gives null.
        final String userName = repository.getJGitRepository().getConfig().getString("credential", null, "username");
        return userName != null ? new Credentials2(userName, null) : null;
    }

    /** The proxy that the repository's configuration (http.proxy) gives for its remotes. */
    @Nullable
    public ProxySettings getProxy() {
        // An unset or empty http.proxy means no proxy and yields null.
        final String proxy = repository.getJGitRepository().getConfig().getString("http", null, "proxy");
        if (proxy == null || proxy.isEmpty()) {
            return null;
        }
        final java.net.URI uri = java.net.URI.create(proxy.contains("://") ? proxy : "http://" + proxy);
        final String userInfo = uri.getUserInfo();
        final int colon = userInfo != null ? userInfo.indexOf(':') : -1;
        // Port 1080 is used when none is given. "user:pw@host:3128" gives host "host", port 3128,
        // user "user", password "pw"; "user@host" gives password null; no user info gives both
        // null.
        return new ProxySettings(uri.getHost(), uri.getPort() != -1 ? uri.getPort() : 1080,
                                 colon >= 0 ? userInfo.substring(0, colon) : userInfo, colon >= 0 ? userInfo.substring(colon + 1) : null);
    }

    /**
     * IOExceptions from saving the configuration become the unchecked UnexpectedIoException, as
     * RefEditor declares no checked exception.
     */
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
                // For remote "origin" the short name "origin/feature/x" becomes "feature/x"; a
                // name without that prefix is kept whole.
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
        // Each call builds a new SetUpstreamOperation over the working tree root with a runner
        // whose stream pumps run on their own threads.
        return new SetUpstreamOperation(location.getFile(), newGitRunner())::setUpstream;
    }

    @NotNull
    public UnsetUpstreamCommand getUnsetUpstreamCommand() {
        // Works on the repository object itself rather than through a git process.
        return new BranchConfigUnsetOperation(repository)::removeBranchConfig;
    }

    @NotNull
    public CheckoutCommand getCheckoutCommand() {
        // With paths, only those paths are taken from target and HEAD stays put; with null paths,
        // target is checked out as a whole. force is passed to JGit's setForced in both cases.
        return (target, paths, force, handler, monitor) -> {
            // The message is set first so that a failure report names the target.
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

    /** Creates and moves refs: branches at a commit (git branch [-f]), refs to a commit (git update-ref), symbolic refs. */
    public final class RefWriter {
        /**
         * createOnly is inverted into force for update(): with createOnly=true an existing ref
         * throws "already exists", with false it is moved.
         */
        public void updateRef(@NotNull RefName2 ref, @Nullable IdProvider target, boolean createOnly, @NotNull OutputHandler handler,
                              @NotNull FailureHandler monitor) throws AppException {
            monitor.setMessage("Updating " + ref.getShortName());
            update(ref, target, !createOnly, handler);
        }

        /**
         * A null target means HEAD. The reflog line tells the cases apart: moving existing main to
         * HEAD writes "branch: Reset to HEAD", a new ref writes "branch: Created from <revision>".
         */
        public void update(@NotNull RefName2 ref, @Nullable IdProvider target, boolean force, @NotNull OutputHandler handler) throws AppException {
            final String revision = target != null ? target.getId() : org.eclipse.jgit.lib.Constants.HEAD;
            final boolean exists;
            try {
                // exactRef looks the name up exactly as given, with no short-name search, so
                // ref.getId() must be the full ref name for an existing ref to be found.
                exists = repository.getJGitRepository().exactRef(ref.getId()) != null;
            } catch (IOException e) {
                throw new AppException("Could not read " + ref.getShortName() + ": " + e.getMessage(), e);
            }
            if (exists && !force) {
                throw new AppException("A branch named '" + ref.getShortName() + "' already exists.");
            }
            write(ref, revision, (exists ? "branch: Reset to " : "branch: Created from ") + revision, handler);
        }

        public void update(@NotNull RefName2 ref, @NotNull IdProvider target, @Nullable String message, @NotNull OutputHandler handler) throws AppException {
            // HEAD pointed at a local branch becomes a symbolic link to it, attaching HEAD,
            // instead of being set to the branch's current commit id.
            if (ref.isHead() && target instanceof RefName2 && ((RefName2) target).isBranch()) {
                updateSymbolic(ref, (RefName2) target, message, handler);
                return;
            }
            // Any other ref, or HEAD given a commit, gets target's id resolved to a commit; a null
            // message writes no reflog entry.
            write(ref, target.getId(), message, handler);
        }

        public void update(@NotNull RefName2 ref, @NotNull ObjectId2 target, @Nullable String message, @NotNull OutputHandler handler) throws AppException {
            write(ref, target.getValue(), message, handler);
        }

        /**
         * Forced delete: FORCED and NO_CHANGE count as success, any other RefUpdate result throws
         * with its name.
         */
        public void delete(@NotNull RefName2 ref, @NotNull OutputHandler handler) throws AppException {
            try {
                final org.eclipse.jgit.lib.RefUpdate update = repository.getJGitRepository().updateRef(ref.getId());
                update.setForceUpdate(true);
                final org.eclipse.jgit.lib.RefUpdate.Result result = update.delete();
                if (result != org.eclipse.jgit.lib.RefUpdate.Result.FORCED && result != org.eclipse.jgit.lib.RefUpdate.Result.NO_CHANGE) {
                    throw new AppException("Could not delete " + ref.getShortName() + ": " + result);
                }
            } catch (IOException e) {
                throw new AppException("Could not delete " + ref.getShortName() + ": " + e.getMessage(), e);
            }
            handler.flush();
        }

        /**
         * Links ref to target by name, so ref follows target as it later moves; the result goes
         * through check().
         */
        public void updateSymbolic(@NotNull RefName2 ref, @NotNull RefName2 target, @Nullable String message, @NotNull OutputHandler handler) throws AppException {
            try {
                final org.eclipse.jgit.lib.RefUpdate update = repository.getJGitRepository().updateRef(ref.getId());
                if (message != null) {
                    update.setRefLogMessage(message, false);
                }
                check(ref, update.link(target.getId()));
            } catch (IOException e) {
                throw new AppException("Could not set " + ref.getShortName() + ": " + e.getMessage(), e);
            }
            handler.flush();
        }

        /**
         * Resolves revision with JGit's revision syntax, so names, ids and expressions like HEAD~1
         * all work; an unresolvable one throws "Unknown revision". Force is always set here, since
         * whether an existing ref may move was decided by the callers.
         */
        private void write(@NotNull RefName2 ref, @NotNull String revision, @Nullable String message, @NotNull OutputHandler handler) throws AppException {
            try {
                final org.eclipse.jgit.lib.ObjectId id = repository.getJGitRepository().resolve(revision);
                if (id == null) {
                    throw new AppException("Unknown revision " + revision);
                }
                final org.eclipse.jgit.lib.RefUpdate update = repository.getJGitRepository().updateRef(ref.getId());
                update.setNewObjectId(id);
                update.setForceUpdate(true);
                if (message != null) {
                    update.setRefLogMessage(message, false);
                }
                else {
                    // Without a message no reflog entry is written for this update.
                    update.disableRefLog();
                }
                check(ref, update.update());
            } catch (IOException e) {
                throw new AppException("Could not update " + ref.getShortName() + ": " + e.getMessage(), e);
            }
            handler.flush();
        }

        /**
         * NEW, FORCED, FAST_FORWARD and NO_CHANGE are success; every other result, such as a lock
         * failure or rejection, throws with the result's name.
         */
        private void check(@NotNull RefName2 ref, @NotNull org.eclipse.jgit.lib.RefUpdate.Result result) throws AppException {
            switch (result) {
                case NEW:
                case FORCED:
                case FAST_FORWARD:
                case NO_CHANGE:
                    return;
                default:
                    throw new AppException("Could not update " + ref.getShortName() + ": " + result);
            }
        }
    }

    /**
     * A new RefWriter on each call; it holds no state of its own beyond the enclosing view.
     */
    @NotNull
    public RefWriter getRefUpdater() {
        return new RefWriter();
    }

    @NotNull
    public HeadSetter getHeadSetter() {
        // Links HEAD to the branch by name, writing no reflog message; NEW, FORCED and NO_CHANGE
        // count as success and any other result throws.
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

    /** Merges a branch into the current one (git merge), for the git-flow operations. */
    public interface MergeOps {
        void merge(@NotNull RefName2 branch, @NotNull OutputHandler handler) throws AppException;

        void commit(@NotNull RefName2 branch, boolean noFastForward, boolean noEdit, boolean commit, boolean squash, @Nullable String message,
                    @NotNull OutputHandler handler) throws AppException;
    }

    @NotNull
    public MergeOps getMergeOps() {
        return new MergeOps() {
            @Override
            public void merge(@NotNull RefName2 branch, @NotNull OutputHandler handler) throws AppException {
                // Passes the full ref name, e.g. refs/heads/feature, so git cannot mistake it for
                // a tag or file of the same short name.
                requireGit(handler, null, "merge", branch.getFullRefName());
            }

            @Override
            public void commit(@NotNull RefName2 branch, boolean noFastForward, boolean noEdit, boolean commit, boolean squash, @Nullable String message,
                               @NotNull OutputHandler handler) throws AppException {
                // squash takes precedence over noFastForward, since git refuses --squash with
                // --no-ff. squash=true, noFastForward=true, noEdit=true and no message on
                // refs/heads/feature give: git merge --squash --no-edit refs/heads/feature.
                final List<String> args = new ArrayList<String>();
                args.add("merge");
                if (squash) {
                    args.add("--squash");
                }
                else if (noFastForward) {
                    args.add("--no-ff");
                }
                // A squash merge already leaves its result uncommitted, so --no-commit is added
                // only when neither commit nor squash is set.
                if (!commit && !squash) {
                    args.add("--no-commit");
                }
                if (noEdit) {
                    args.add("--no-edit");
                }
                if (message != null) {
                    args.add("-m");
                    args.add(message);
                }
                args.add(branch.getFullRefName());
                requireGit(handler, null, args.toArray(new String[0]));
            }
        };
    }

    @NotNull
    public MergeOps getMergeOperations() {
        // Same as getMergeOps(): a new MergeOps on each call.
        return getMergeOps();
    }

    /** Moves a branch onto another commit (git rebase), coming back to the current branch afterwards. */
    public interface RebaseOps {
        void rebase(@NotNull RefName2 branch, @NotNull ObjectId2 upstream, @Nullable String reflogMessage, @NotNull OutputHandler handler) throws AppException;
    }

    @NotNull
    public RebaseOps getRebaseOperations() {
        // git rebase <upstream> <branch> checks out branch first, so the branch current before the
        // call is noted and checked out again afterwards, unless it was branch itself or HEAD was
        // detached and getCurrentBranch gave null.
        return (branch, upstream, reflogMessage, handler) -> {
            final RefName2 current = repository.getCurrentBranch();
            if (reflogMessage != null) {
                // The reflog message only goes to the handler's output; it is not passed to git.
                handler.onStdout(reflogMessage);
            }
            // If the rebase fails, requireGit throws before the checkout back, so HEAD stays on
            // branch with the rebase in progress.
            requireGit(handler, null, "rebase", upstream.getValue(), branch.getLocalName());
            if (current != null && !current.equals(branch)) {
                requireGit(handler, null, "checkout", current.getLocalName());
            }
        };
    }

    /** Switches to a branch (git checkout), creating it at a start point when one is given. */
    public interface CheckoutOps {
        void checkout(@NotNull RefName2 branch, @Nullable ObjectId2 startPoint, boolean force, @NotNull OutputHandler handler,
                      @NotNull FailureHandler failureHandler) throws AppException;
    }

    @NotNull
    public CheckoutOps getCheckoutOps() {
        // With a start point, -B creates the branch there or resets it if it exists: release with
        // start point <id> gives git checkout -B release <id>. Without one, a local branch goes by
        // its local name and anything else by its full ref name, which detaches HEAD.
        return (branch, startPoint, force, handler, failureHandler) -> {
            failureHandler.setMessage("Checking out " + branch.getShortName());
            final List<String> args = new ArrayList<String>();
            args.add("checkout");
            if (force) {
                args.add("--force");
            }
            if (startPoint != null) {
                args.add("-B");
                args.add(branch.getLocalName());
                args.add(startPoint.getValue());
            }
            else {
                args.add(branch.isBranch() ? branch.getLocalName() : branch.getFullRefName());
            }
            requireGit(handler, null, args.toArray(new String[0]));
        };
    }

    @NotNull
    public CheckoutOps getCheckoutOperations() {
        // Same as getCheckoutOps(): a new CheckoutOps on each call.
        return getCheckoutOps();
    }

    /** Creates branches (git branch) and tags (git tag). */
    public interface BranchOps {
        void create(@NotNull RefName2 branch, @NotNull IdProvider startPoint, boolean force, @NotNull OutputHandler handler) throws AppException;

        void configure(@NotNull String tagName, @NotNull IdProvider target, boolean annotated, @Nullable String message, @NotNull OutputHandler handler)
          throws AppException;
    }

    @NotNull
    public BranchOps getBranchOps() {
        return new BranchOps() {
            @Override
            public void create(@NotNull RefName2 branch, @NotNull IdProvider startPoint, boolean force, @NotNull OutputHandler handler) throws AppException {
                // --force lets git reset an existing branch to the start point instead of failing.
                if (force) {
                    requireGit(handler, null, "branch", "--force", branch.getLocalName(), startPoint.getId());
                }
                else {
                    requireGit(handler, null, "branch", branch.getLocalName(), startPoint.getId());
                }
            }

            @Override
            public void configure(@NotNull String tagName, @NotNull IdProvider target, boolean annotated, @Nullable String message,
                                  @NotNull OutputHandler handler) throws AppException {
                if (annotated) {
                    // An annotated tag needs a message, and passing -m keeps git from opening an
                    // editor; without a message the tag name is used: v1 gives git tag -a -m v1 v1
                    // <id>.
                    requireGit(handler, null, "tag", "-a", "-m", message != null ? message : tagName, tagName, target.getId());
                }
                else {
                    requireGit(handler, null, "tag", tagName, target.getId());
                }
            }
        };
    }

    @NotNull
    public BranchOps getBranchOperations() {
        // Same as getBranchOps(): a new BranchOps on each call.
        return getBranchOps();
    }

    /** Deletes a local branch (git branch -D). */
    public interface BranchDeleter {
        void delete(@NotNull RefName2 branch, @NotNull OutputHandler handler) throws AppException;
    }

    @NotNull
    public BranchDeleter getBranchDeleter() {
        // -D deletes the branch even if it is not merged anywhere.
        return (branch, handler) -> requireGit(handler, null, "branch", "-D", branch.getLocalName());
    }

    /** Pushes refs to a remote (git push); deleting a remote branch is a push of an empty source. */
    public interface PushOps {
        void push(@NotNull RemoteName remote, @NotNull List refSpecs, boolean force, boolean tags, @NotNull OutputHandler handler,
                  @NotNull FailureHandler failureHandler) throws AppException;

        default void configure(@NotNull RemoteName remote, @NotNull List refSpecs, boolean force, boolean tags, @NotNull OutputHandler handler,
                               @NotNull FailureHandler failureHandler) throws AppException {
            // By default configuring a push is the same as pushing.
            push(remote, refSpecs, force, tags, handler, failureHandler);
        }
    }

    @NotNull
    public PushOps getPushOperations() {
        // Every element of refSpecs must be a RefSpecWrapper, or the cast below throws. Remote
        // origin, force and spec ":refs/heads/a" give: git push --porcelain --force origin
        // :refs/heads/a, which deletes that remote branch.
        return (remote, refSpecs, force, tags, handler, failureHandler) -> {
            failureHandler.setMessage("Pushing to " + remote.getName());
            final List<String> args = new ArrayList<String>();
            args.add("push");
            // --porcelain makes git print one parsable line per ref, which PushResultProcessor
            // reads from the output it receives.
            args.add("--porcelain");
            if (force) {
                args.add("--force");
            }
            if (tags) {
                args.add("--tags");
            }
            args.add(remote.getName());
            for (Object refSpec : refSpecs) {
                args.add(((RefSpecWrapper) refSpec).asString());
            }
            final PushResultProcessor result = new PushResultProcessor(failureHandler);
            // The processor is the OutputHandler for the run, so git's output reaches the caller's
            // handler only through finish().
            final int exitCode = runGit(result, null, args.toArray(new String[0]));
            result.finish(exitCode, handler);
            if (exitCode != 0) {
                // On a non-zero exit the processor itself is thrown, carrying what it gathered
                // about the refs.
                throw result;
            }
        };
    }

    @NotNull
    public PushOps getTrackingOps() {
        // Same as getPushOperations(): a new PushOps on each call.
        return getPushOperations();
    }

    /** Pulls (git pull) and fetches (git fetch) from a remote; a failed fetch is reported, not thrown. */
    public interface RemoteOps {
        void pull(@NotNull RemoteName remote, @NotNull RefName2 remoteBranch, @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler)
          throws AppException;

        void fetch(@NotNull RemoteName remote, @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler);
    }

    @NotNull
    public RemoteOps getRemoteOperations() {
        return new RemoteOps() {
            @Override
            public void pull(@NotNull RemoteName remote, @NotNull RefName2 remoteBranch, @NotNull OutputHandler handler,
                             @NotNull FailureHandler failureHandler) throws AppException {
                failureHandler.setMessage("Pulling " + remoteBranch.getShortName());
                // Pulls by the remote branch's local name, e.g. git pull origin main.
                requireGit(handler, null, "pull", remote.getName(), remoteBranch.getLocalName());
            }

            @Override
            public void fetch(@NotNull RemoteName remote, @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler) {
                failureHandler.setMessage("Fetching from " + remote.getName());
                String error;
                try {
                    // fetch never throws: a non-zero exit becomes "git fetch origin failed.", a
                    // failure to start git becomes the exception's message, and either is written
                    // to stderr and set on the failure handler.
                    error = runGit(handler, null, "fetch", remote.getName()) == 0 ? null : "git fetch " + remote.getName() + " failed.";
                } catch (AppException e) {
                    error = e.getMessage();
                }
                if (error != null) {
                    handler.onStderr(error);
                    failureHandler.setMessage(error);
                }
            }
        };
    }

    /** Commits what a squash merge left in the index (git commit). */
    public interface SquashOps {
        void squash(@NotNull String message, boolean amend, boolean signOff, boolean noVerify, boolean allowEmpty, @Nullable String author,
                    @NotNull OutputHandler handler, @NotNull FailureHandler failureHandler) throws AppException;
    }

    @NotNull
    public SquashOps getSquashOps() {
        return (message, amend, signOff, noVerify, allowEmpty, author, handler, failureHandler) -> {
            // The message always goes through -m, so git never opens an editor; author is passed
            // whole as --author=<author>.
            failureHandler.setMessage("Committing");
            final List<String> args = new ArrayList<String>();
            args.add("commit");
            if (amend) {
                args.add("--amend");
            }
            if (signOff) {
                args.add("--signoff");
            }
            if (noVerify) {
                args.add("--no-verify");
            }
            if (allowEmpty) {
                args.add("--allow-empty");
            }
            if (author != null) {
                args.add("--author=" + author);
            }
            args.add("-m");
            args.add(message);
            requireGit(handler, null, args.toArray(new String[0]));
        };
    }

    @NotNull
    public WorkTreeState getWorkTree() {
        // hasNoUncommitted and canCommit both answer with isClean.
        return new WorkTreeState() {
            @Override
            public boolean isClean(boolean ignoreUntracked) {
                final org.eclipse.jgit.api.Status status = status();
                // JGit's getUncommittedChanges spans staged and unstaged changes, missing files
                // and conflicts; untracked files are added to the test unless ignoreUntracked.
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
            public boolean canCommit(boolean ignoreUntracked) {
                return isClean(ignoreUntracked);
            }
        };
    }

    @NotNull
    public Resetter getResetter() {
        // Unlike getResetOp, messages name the target with RefName2.nameOf rather than its raw id.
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
        // Reads the git directory on each call, so the answer follows the rebase currently in
        // progress.
        return () -> new File(repository.getGitDir(), "rebase-apply").isDirectory() ? "rebase-apply" : "rebase-merge";
    }

    /**
     * Turns GitAPIException into the unchecked UnexpectedIoException so WorkTreeState methods can
     * declare none.
     */
    @NotNull
    private org.eclipse.jgit.api.Status status() {
        try {
            return org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository()).status().call();
        } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
            throw new UnexpectedIoException("Could not read the status of " + repository.getWorkingTree() + ": " + e.getMessage(), e);
        }
    }

    /**
     * track("main", "origin", "main") writes [branch "main"] remote = origin, merge =
     * refs/heads/main, and saves the file at once.
     */
    private void track(@NotNull String localBranch, @NotNull String remote, @NotNull String remoteBranch) throws IOException {
        final StoredConfig config = repository.getJGitRepository().getConfig();
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_REMOTE, remote);
        config.setString(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_MERGE, org.eclipse.jgit.lib.Constants.R_HEADS + remoteBranch);
        config.save();
    }

    /**
     * Both keys are unset before the single save, so the file is written once.
     */
    private void unsetTracking(@NotNull String localBranch) throws IOException {
        final Repository jgit = repository.getJGitRepository();
        final StoredConfig config = jgit.getConfig();
        config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_REMOTE);
        config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, localBranch, ConfigConstants.CONFIG_KEY_MERGE);
        config.save();
    }

    /** Runs git's own rebase on the repository (git rebase, --continue, --skip, --abort). */
    public interface RebaseHandler {
        /**
         * With no upstream the onto commit is also the upstream; with no branch the current branch
         * is rebased.
         */
        void start(@Nullable IdProvider branch, @Nullable ObjectId2 upstream, @NotNull IdProvider onto, boolean preserveMerges,
                   @NotNull OutputHandler handler, @NotNull FailureHandler monitor) throws AppException;

        void continueRebase(@NotNull OutputHandler handler) throws AppException;

        void skipRebase(@NotNull OutputHandler handler) throws AppException;

        void abortRebase(@NotNull OutputHandler handler) throws AppException;
    }

    /** Brings the stat information of the index up to date (git update-index --refresh). */
    public interface IndexManager {
        /**
         * getIndexManager binds this to a new UpdateIndexCommand's refresh over the repository's
         * own git executable.
         */
        void refresh(boolean ignoreSubmodules) throws AppException;
    }

    /** Lists the paths of the index that are not merged (git ls-files -u). */
    public interface IndexState {
        /**
         * Unmerged paths are those with index entries of a stage other than 0.
         */
        @NotNull
        List<String> listUnmerged(boolean distinct) throws AppException;
    }

    /** Forgets the recorded conflict resolutions of a merge that is given up (git rerere clear). */
    public interface MergeStateOp {
        /**
         * getMergeState runs git rerere clear through requireGit.
         */
        void abort(@NotNull OutputHandler handler) throws AppException;
    }

    /** Commits the index with the message and author of a commit (git commit -C). */
    public interface CommitOp {
        /**
         * -C reuses the given commit's message and authorship without opening an editor.
         */
        void commit(@NotNull ObjectId2 messageSource, boolean noVerify, @NotNull OutputHandler handler, @NotNull FailureHandler monitor) throws AppException;
    }

    /** Merges the changes of a commit into a head (git merge-recursive commit^ -- head commit); 0 clean, 1 conflicts, 2 failed. */
    public interface CommitMerger {
        /**
         * getMerger returns git's exit code rather than throwing, so conflicts reach the caller as
         * a number.
         */
        int merge(@NotNull ObjectId2 commit, @NotNull ObjectId2 head, @NotNull OutputHandler handler) throws AppException;
    }

    /** Carries the notes of rewritten commits over to their new commits (git notes copy --for-rewrite). */
    public interface PatchApplier {
        /**
         * The rewritten stream is fed to git's standard input; command is passed on as the
         * --for-rewrite value.
         */
        void apply(@NotNull String command, @NotNull InputStream rewritten, @NotNull OutputHandler handler) throws AppException;
    }

    /** Moves HEAD, and with it the index and the working tree as the mode says, to a commit given by its id (git reset). */
    public interface ResetOp {
        /**
         * Same reset-type mapping as Resetter, but the target is any IdProvider.
         */
        void reset(boolean disableRefLog, @NotNull OutputHandler handler, @NotNull IdProvider target, @NotNull ResetMode mode,
                   @NotNull FailureHandler monitor) throws AppException;
    }

    @NotNull
    public RebaseHandler getRebaseHandler() {
        // All four run git through requireGit, so any non-zero exit, a rebase stopped on conflicts
        // included, throws AppException.
        return new RebaseHandler() {
            @Override
            public void start(@Nullable IdProvider branch, @Nullable ObjectId2 upstream, @NotNull IdProvider onto, boolean preserveMerges,
                              @NotNull OutputHandler handler, @NotNull FailureHandler monitor) throws AppException {
                monitor.setMessage("Rebasing onto " + onto.getId());
                final List<String> args = new ArrayList<String>();
                args.add("rebase");
                if (preserveMerges) {
                    args.add("--rebase-merges");
                }
                args.add("--onto");
                args.add(onto.getId());
                // Without upstream, onto is used for both: upstream null, onto X and branch
                // feature give git rebase --onto X X feature, replaying feature's commits that X
                // lacks.
                args.add(upstream != null ? upstream.getValue() : onto.getId());
                if (branch != null) {
                    args.add(branch.getId());
                }
                requireGit(handler, null, args.toArray(new String[0]));
            }

            @Override
            public void continueRebase(@NotNull OutputHandler handler) throws AppException {
                // core.editor=true makes git's editor the true command, which exits at once and
                // leaves the message as is, so --continue never waits for an editor.
                requireGit(handler, null, "-c", "core.editor=true", "rebase", "--continue");
            }

            @Override
            public void skipRebase(@NotNull OutputHandler handler) throws AppException {
                requireGit(handler, null, "rebase", "--skip");
            }

            @Override
            public void abortRebase(@NotNull OutputHandler handler) throws AppException {
                requireGit(handler, null, "rebase", "--abort");
            }
        };
    }

    @NotNull
    public IndexManager getIndexManager() {
        // A new UpdateIndexCommand is built on each call, with stream pumps on threads of their
        // own.
        return new UpdateIndexCommand(location, newGitRunner())::refresh;
    }

    @NotNull
    public IndexState getIndexState() {
        // Reads the index from disk on each call; entries are sorted by path, so the stages of one
        // path come together.
        return distinct -> {
            final List<String> paths = new ArrayList<String>();
            try {
                final org.eclipse.jgit.dircache.DirCache index = repository.getJGitRepository().readDirCache();
                for (int i = 0; i < index.getEntryCount(); i++) {
                    final org.eclipse.jgit.dircache.DirCacheEntry entry = index.getEntry(i);
                    // A path in conflict has entries for stages 1 to 3; without distinct it is
                    // listed once per stage, e.g. three times, with distinct only once.
                    if (entry.getStage() != org.eclipse.jgit.dircache.DirCacheEntry.STAGE_0 && (!distinct || !paths.contains(entry.getPathString()))) {
                        paths.add(entry.getPathString());
                    }
                }
            } catch (IOException e) {
                throw new AppException("Could not read the index of " + repository.getWorkingTree() + ": " + e.getMessage(), e);
            }
            return paths;
        };
    }

    @NotNull
    public MergeStateOp getMergeState() {
        return handler -> requireGit(handler, null, "rerere", "clear");
    }

    @NotNull
    public CommitOp getCommitOp() {
        return (messageSource, noVerify, handler, monitor) -> {
            // The two branches differ only in --no-verify, which skips git's pre-commit and
            // commit-msg hooks.
            monitor.setMessage("Committing " + messageSource.getValue());
            if (noVerify) {
                requireGit(handler, null, "commit", "--no-verify", "-C", messageSource.getValue());
            } else {
                requireGit(handler, null, "commit", "-C", messageSource.getValue());
            }
        };
    }

    @NotNull
    public CommitMerger getMerger() {
        return (commit, head, handler) -> {
            // The index stat data is refreshed first so merge-recursive does not take files as
            // changed only because their timestamps moved.
            getIndexManager().refresh(false);
            // For commit C and head H this runs git merge-recursive C^ -- H C, merging the changes
            // C made to its first parent into H.
            return runGit(handler, null, "merge-recursive", commit.getValue() + "^", "--", head.getValue(), commit.getValue());
        };
    }

    @NotNull
    public PatchApplier getPatchApplier() {
        // git notes copy --for-rewrite reads "old new" id pairs from standard input, which is why
        // the stream goes to stdin.
        return (command, rewritten, handler) -> requireGit(handler, rewritten, "notes", "copy", "--for-rewrite=" + command);
    }

    @NotNull
    public ResetOp getResetOp() {
        // Same as getResetter apart from the target type and the message naming target's raw id.
        return (disableRefLog, handler, target, mode, monitor) -> {
            monitor.setMessage("Resetting to " + target.getId());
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
                throw new AppException("Could not reset to " + target.getId() + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    /**
     * Output has already reached the handler when a non-zero exit turns into AppException naming
     * the full command and code.
     */
    private void requireGit(@NotNull OutputHandler handler, @Nullable InputStream stdin, @NotNull String... args) throws AppException {
        final int exitCode = runGit(handler, stdin, args);
        if (exitCode != 0) {
            throw new AppException("git " + String.join(" ", args) + " failed with exit code " + exitCode + ".");
        }
    }

    /**
     * Runs "git" from the PATH in the working tree and returns its exit code without judging it.
     * stderr is read on a second thread while this one reads stdout, so neither pipe fills up and
     * stalls git.
     */
    private int runGit(@NotNull OutputHandler handler, @Nullable InputStream stdin, @NotNull String... args) throws AppException {
        final List<String> command = new ArrayList<String>();
        command.add("git");
        command.addAll(Arrays.asList(args));
        try {
            final Process process = new ProcessBuilder(command).directory(repository.getWorkingTree()).redirectErrorStream(false).start();
            final Thread errors = new Thread(() -> copyLines(process.getErrorStream(), handler, true));
            errors.start();
            // Closing git's stdin right after copying, or at once when stdin is null, tells git
            // the input has ended so it does not wait for more.
            try (OutputStream in = process.getOutputStream()) {
                if (stdin != null) {
                    final byte[] buffer = new byte[8192];
                    // Copies until read returns -1 at the end of the stream.
                    for (int n; (n = stdin.read(buffer)) > 0; ) {
                        in.write(buffer, 0, n);
                    }
                }
            } catch (IOException ignored) {
            }
            // An IOException while writing stdin is ignored, e.g. when git exits early and closes
            // the pipe; its output is still read here.
            copyLines(process.getInputStream(), handler, false);
            final int exitCode = process.waitFor();
            // Joining the stderr thread before flushing means every stderr line has reached the
            // handler before flush.
            errors.join();
            handler.flush();
            return exitCode;
        } catch (IOException e) {
            throw new AppException("Could not run git " + String.join(" ", args) + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AppException("Interrupted while running git " + String.join(" ", args) + ".", e);
        }
    }

    /**
     * Decodes the stream as UTF-8 and forwards each line to onStderr or onStdout; a read error
     * ends the copy quietly, and closing the reader closes the stream.
     */
    private static void copyLines(@NotNull InputStream stream, @NotNull OutputHandler handler, boolean stderr) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (stderr) {
                    handler.onStderr(line);
                } else {
                    handler.onStdout(line);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public boolean isValid() {
        // Delegates to the repository.
        return repository.isValid();
    }

    public void close() {
        repository.close();
    }

    public void dispose() {
        // Same as close(); calling both closes the repository twice.
        close();
    }

    public void release() {
        // Same as close(); calling both closes the repository twice.
        close();
    }

    /** Takes back the last commit, keeping its changes in the index (git reset --soft HEAD~1; for a root commit the
     *  branch goes, git update-ref -d HEAD). */
    public interface UndoCommit {
        void run(@NotNull OutputHandler handler) throws AppException;
    }

    @NotNull
    public UndoCommit getUndoCommitCommand() {
        // A commit with no parents cannot be reset to HEAD~1, so its branch ref is deleted instead
        // through update-ref -d HEAD, which leaves the changes in the index. When getCommit gives
        // null the soft reset path is taken.
        return handler -> {
            final CommitInfo2 head = repository.getCommit(repository.getHead());
            if (head != null && head.getParents().isEmpty()) {
                if (runGit(handler, null, "update-ref", "-d", "HEAD") != 0) {
                    throw new AppException("Could not undo the last commit: git update-ref -d HEAD failed.");
                }
                return;
            }
            try {
                org.eclipse.jgit.api.Git.wrap(repository.getJGitRepository()).reset()
                    .setMode(org.eclipse.jgit.api.ResetCommand.ResetType.SOFT).setRef("HEAD~1").call();
            } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new AppException("Could not undo the last commit: " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    /** Adds files to the index (git add; with force also ignored files, git add --force). */
    public interface FileAdder {
        void add(@NotNull List paths, boolean force, @NotNull OutputHandler handler, @NotNull FailureHandler progress) throws AppException;
    }

    @NotNull
    public FileAdder getAddCommand() {
        // Without force JGit's AddCommand adds the patterns and honors ignore rules; with force
        // each file is written straight into the index, so ignored files get in as well.
        return (paths, force, handler, progress) -> {
            final Repository jgit = repository.getJGitRepository();
            try {
                if (!force) {
                    final org.eclipse.jgit.api.AddCommand add = org.eclipse.jgit.api.Git.wrap(jgit).add();
                    for (Object path : paths) {
                        add.addFilepattern(((FilePath) path).getPath());
                    }
                    add.call();
                } else {
                    // The index is locked for the whole edit and unlocked in the finally block,
                    // even when reading a file fails.
                    final org.eclipse.jgit.dircache.DirCache cache = jgit.lockDirCache();
                    try (org.eclipse.jgit.lib.ObjectInserter inserter = jgit.newObjectInserter()) {
                        final org.eclipse.jgit.dircache.DirCacheEditor editor = cache.editor();
                        for (Object path : paths) {
                            final File file = location.resolve((FilePath) path);
                            // The bytes go in as read from disk, with no clean filters or
                            // line-ending conversion applied.
                            final byte[] content = java.nio.file.Files.readAllBytes(file.toPath());
                            final org.eclipse.jgit.lib.ObjectId blob = inserter.insert(org.eclipse.jgit.lib.Constants.OBJ_BLOB, content);
                            editor.add(new org.eclipse.jgit.dircache.DirCacheEditor.PathEdit(((FilePath) path).getPath()) {
                                @Override
                                public void apply(org.eclipse.jgit.dircache.DirCacheEntry entry) {
                                    // Every entry gets REGULAR_FILE mode, with length and
                                    // last-modified time taken from the file so a later status
                                    // compares the stat data.
                                    entry.setFileMode(org.eclipse.jgit.lib.FileMode.REGULAR_FILE);
                                    entry.setObjectId(blob);
                                    entry.setLength(content.length);
                                    entry.setLastModified(java.time.Instant.ofEpochMilli(file.lastModified()));
                                }
                            });
                        }
                        // Flushing before commit makes the blobs exist in the object database
                        // before the new index refers to them.
                        inserter.flush();
                        editor.commit();
                    } finally {
                        cache.unlock();
                    }
                }
            } catch (org.eclipse.jgit.api.errors.GitAPIException | IOException e) {
                throw new AppException("Could not add " + paths + ": " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    /** Commits the given paths only, whatever else the index holds (git commit [--amend] [--signoff] -- paths). */
    public interface PathCommitter {
        void commit(@NotNull List paths, @NotNull String message, boolean amend, boolean signoff, @NotNull OutputHandler handler,
                    @NotNull FailureHandler progress) throws AppException;
    }

    @NotNull
    public PathCommitter getCommitCommand() {
        return (paths, message, amend, signoff, handler, progress) -> {
            final Repository jgit = repository.getJGitRepository();
            // With signoff the committer comes from user.name and user.email in the configuration.
            // Message "Fix\n" for committer N <e> becomes "Fix\n\nSigned-off-by: N <e>\n"; if that
            // exact line is already in the message, nothing is added.
            String text = message;
            if (signoff) {
                final org.eclipse.jgit.lib.PersonIdent committer = new org.eclipse.jgit.lib.PersonIdent(jgit);
                final String line = "Signed-off-by: " + committer.getName() + " <" + committer.getEmailAddress() + ">";
                if (!text.contains(line)) {
                    text = text.replaceAll("\\s+$", "") + "\n\n" + line + "\n";
                }
            }
            final org.eclipse.jgit.api.CommitCommand commit = org.eclipse.jgit.api.Git.wrap(jgit).commit().setMessage(text).setAmend(amend);
            for (Object path : paths) {
                // setOnly limits the commit to these paths, leaving other staged changes in the
                // index; an empty list commits the index as it is.
                commit.setOnly(((FilePath) path).getPath());
            }
            try {
                final org.eclipse.jgit.revwalk.RevCommit result = commit.call();
                // Prints the new commit like git does, e.g. "[1a2b3c4] subject", with a
                // 7-character abbreviation.
                handler.onStdout("[" + result.abbreviate(7).name() + "] " + result.getShortMessage());
            } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                throw new AppException("Could not commit: " + e.getMessage(), e);
            }
            handler.flush();
        };
    }

    /** Removes files or whole directories from the index, with cached only from there, else from the working tree too (git rm). */
    public interface FileRemover {
        void removeFiles(@NotNull List paths, boolean cached, boolean ignoreUnmatch, @NotNull OutputHandler handler,
                         @NotNull FailureHandler progress) throws AppException;

        void removeDirectory(@NotNull FilePath path, boolean cached, @NotNull OutputHandler handler, @NotNull FailureHandler progress)
            throws AppException;
    }

    @NotNull
    public FileRemover getRemoveCommand() {
        // The JGit repository is taken once here and shared by both methods of the returned
        // FileRemover.
        final Repository jgit = repository.getJGitRepository();
        return new FileRemover() {
            @Override
            public void removeFiles(@NotNull List paths, boolean cached, boolean ignoreUnmatch, @NotNull OutputHandler handler,
                                    @NotNull FailureHandler progress) throws AppException {
                final org.eclipse.jgit.api.RmCommand rm = org.eclipse.jgit.api.Git.wrap(jgit).rm().setCached(cached);
                try {
                    final org.eclipse.jgit.dircache.DirCache cache = jgit.readDirCache();
                    for (Object path : paths) {
                        final String name = ((FilePath) path).getPath();
                        // findEntry matches an exact path only, so without ignoreUnmatch the first
                        // path with no index entry throws before anything is removed; a directory
                        // path does not match here.
                        if (!ignoreUnmatch && cache.findEntry(name) < 0) {
                            throw new AppException("pathspec '" + name + "' did not match any files");
                        }
                        rm.addFilepattern(name);
                    }
                    rm.call();
                } catch (org.eclipse.jgit.api.errors.GitAPIException | IOException e) {
                    throw new AppException("Could not remove " + paths + ": " + e.getMessage(), e);
                }
                for (Object path : paths) {
                    // One "rm '<path>'" line per requested path, written only after the whole
                    // removal succeeded.
                    handler.onStdout("rm '" + ((FilePath) path).getPath() + "'");
                }
                handler.flush();
            }

            @Override
            public void removeDirectory(@NotNull FilePath path, boolean cached, @NotNull OutputHandler handler,
                                        @NotNull FailureHandler progress) throws AppException {
                try {
                    // A directory pattern removes every index entry below it, and with cached
                    // false the files go from the working tree too.
                    org.eclipse.jgit.api.Git.wrap(jgit).rm().setCached(cached).addFilepattern(path.getPath()).call();
                } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
                    throw new AppException("Could not remove " + path + ": " + e.getMessage(), e);
                }
                handler.onStdout("rm -r '" + path.getPath() + "'");
                handler.flush();
            }
        };
    }

    /** The repository as a status scan of its working tree needs it. */
    @NotNull
    public RepoContext getStatusSource() {
        // Kept so the anonymous class can call the view's getConfigAccess; a plain call inside it
        // would reach its own override.
        final RepositoryView view = this;
        return new RepoContext() {
            @NotNull
            @Override
            public Repository4 getRepository() {
                return repository;
            }

            @NotNull
            @Override
            public GitConfigAccess getConfigAccess() {
                return view.getConfigAccess();
            }

            @NotNull
            @Override
            public ClientFactory getClientFactory() {
                // Runs each task at once on the calling thread.
                return Runnable::run;
            }

            @NotNull
            @Override
            public Environment getEnvironment() {
                return new Environment() {
                    @NotNull
                    @Override
                    public org.eclipse.jgit.util.FS getFileSystem() {
                        return repository.getFS();
                    }

                    @Nullable
                    @Override
                    public File getSessionSettings() {
                        // The status scan gets no session settings file.
                        return null;
                    }
                };
            }

            @Override
            public boolean isAttributesSupported() {
                return true;
            }

            @NotNull
            @Override
            public IndexedRepository getIndexedRepository() {
                return IndexedRepository.open(repository);
            }

            @Nullable
            @Override
            public IndexCache getIndexState() {
                // The repository's loadIndex(true) decides what is returned, and null is allowed
                // by the return type.
                return repository.loadIndex(true);
            }

            @NotNull
            @Override
            public ConfigReader getConfigReader() {
                // Paths from the configuration are turned into files: "~/x" becomes <user.home>/x,
                // an absolute path is kept, and a relative "ignore.txt" becomes <base>/ignore.txt.
                // An unset key gives null.
                return (section, subsection, name, base) -> {
                    final String value = repository.getJGitRepository().getConfig().getString(section, subsection, name);
                    if (value == null) {
                        return null;
                    }
                    final File file = value.startsWith("~/") ? new File(System.getProperty("user.home"), value.substring(2)) : new File(value);
                    return file.isAbsolute() ? file : new File(base, value);
                };
            }

            @NotNull
            @Override
            public RefreshOptions getScanOptions() {
                return RefreshOptions.DEFAULT;
            }
        };
    }

    @NotNull
    public RepoContext getWorkingTree() {
        // Same as getStatusSource(): a new RepoContext on each call.
        return getStatusSource();
    }

    /** Marks files in the index as assumed unchanged, or no longer (git update-index --[no-]assume-unchanged). */
    public interface IndexCommands {
        void setAssumeUnchanged(@NotNull List paths, boolean assumeUnchanged, @NotNull OutputHandler handler);
    }

    @NotNull
    public IndexCommands getIndexCommands() {
        // A new UpdateIndexCommand on each call, bound to its assumeUnchanged method.
        return new UpdateIndexCommand(location, newGitRunner())::assumeUnchanged;
    }

    /** Runs git submodule in the repository, with the git executable the repository was opened with. */
    @NotNull
    public SubmoduleCommand getSubmoduleCommand() {
        // The git executable comes from the repository's file system when it is a PrefixedFS and
        // is null otherwise.
        final org.eclipse.jgit.util.FS fs = repository.getFS();
        final File git = fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null;
        // This runner's Runnable::run runs its tasks on the calling thread, unlike newGitRunner,
        // whose tasks each get a daemon thread.
        return new SubmoduleCommand(location, new GitRunner(git, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT), repository);
    }

    /** True if the working tree's .gitmodules names at least one submodule. */
    public boolean hasSubmodules() {
        // Reads .gitmodules from the working tree root on each call; a file that cannot be read or
        // parsed gives false, as does one without [submodule ...] sections.
        final org.eclipse.jgit.storage.file.FileBasedConfig modules = new org.eclipse.jgit.storage.file.FileBasedConfig(
            new File(location.getFile(), SubmoduleConfig.FILE_NAME.getRelativePath()), repository.getFS());
        try {
            modules.load();
        } catch (IOException | org.eclipse.jgit.errors.ConfigInvalidException e) {
            return false;
        }
        return !modules.getSubsections("submodule").isEmpty();
    }

    /** Sets up and fetches the git-svn submodules below the working tree, with the git executable the repository was opened with. */
    @NotNull
    public SubmoduleHelper getSubmoduleHelper() {
        final org.eclipse.jgit.util.FS fs = repository.getFS();
        // Gets the working tree root and the git executable the same way as getSubmoduleCommand,
        // or null outside a PrefixedFS.
        return new SubmoduleHelper(location, fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null);
    }

    /** Switches the working tree to a branch or ref (git checkout). */
    @NotNull
    public BranchCommand getBranchCommand() {
        // Same naming rule as CheckoutOps without a start point: local name for a branch, full ref
        // name otherwise, which detaches HEAD.
        return (branch, handler) -> requireGit(handler, null, "checkout", branch.isBranch() ? branch.getLocalName() : branch.getFullRefName());
    }

    /** Fetches from a remote of the repository (git fetch). */
    @NotNull
    public FetchCommand getFetchCommand() {
        // Same as getFetchOperations: runFetch with the remote's name and the caller's flags.
        return (remote, refSpecs, prune, force, handler, failureHandler) -> runFetch(remote.getName(), refSpecs, prune, force, handler, failureHandler);
    }

    /** The objects the repository holds. */
    public interface ObjectDatabase {
        boolean hasObject(@NotNull IdProvider id);
    }

    @NotNull
    public ObjectDatabase getObjectDatabase() {
        // Any revision expression JGit can resolve is accepted; one that does not resolve gives
        // false rather than an exception.
        return id -> {
            try {
                final org.eclipse.jgit.lib.ObjectId objectId = repository.getJGitRepository().resolve(id.getId());
                return objectId != null && repository.getJGitRepository().getObjectDatabase().has(objectId);
            } catch (IOException e) {
                throw new UnexpectedIoException("Could not read " + location.getFile() + ": " + e.getMessage(), e);
            }
        };
    }

    /** Where the repositories below the working tree are opened from. */
    public interface TreeContext {
        @NotNull
        RepositoryProvider getStatusOptions();
    }

    @NotNull
    public TreeContext getTreeContext() {
        // The repository's pool supplies the repositories below the working tree.
        return () -> repository.getPool();
    }

    /** Fetches from a remote of the repository with git fetch, with the git executable the repository was opened with. */
    @NotNull
    public FetchOperation2 getFetchOperation() {
        // Built with newGitRunner, so the command's stream pumps run on their own daemon threads.
        return new FetchOperation2(location, newGitRunner(), repository);
    }

    /** Saves, applies and drops stashes with git stash, with the git executable the repository was opened with. */
    @NotNull
    public StashCommand getStashCommand() {
        // Built with newGitRunner, like getFetchOperation.
        return new StashCommand(location, newGitRunner(), repository);
    }

    // runs the git executable the repository was opened with
    @NotNull
    private GitRunner newGitRunner() {
        // The executable comes from a PrefixedFS and is null for any other file system; tasks are
        // handed to startThread.
        final org.eclipse.jgit.util.FS fs = repository.getFS();
        final File git = fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null;
        return new GitRunner(git, RepositoryView::startThread, NullScriptRunner.instance, GitRunnerListener.DEFAULT);
    }

    // the stream pumps and the canceller of a command run beside it, each on a thread of its own
    private static void startThread(@NotNull Runnable task) {
        // Daemon threads do not keep the JVM alive if a pump is still blocked at exit; the name
        // marks them in thread dumps.
        final Thread thread = new Thread(task, "git-command");
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs git tag in the repository, with the git executable the repository was opened with. */
    @NotNull
    public AddTagCommand getAddTagCommand() {
        final org.eclipse.jgit.util.FS fs = repository.getFS();
        final File git = fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null;
        // Gets the JVM's temporary directory as a File, and a runner whose tasks run on the
        // calling thread.
        return new AddTagCommand(location.getFile(), new GitRunner(git, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT),
                                 new File(System.getProperty("java.io.tmpdir")));
    }

    /** Runs git revert in the repository, with the git executable the repository was opened with. */
    @NotNull
    public RevertCommand getRevertCommand() {
        final org.eclipse.jgit.util.FS fs = repository.getFS();
        final File git = fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null;
        // Its runner runs tasks on the calling thread, unlike getCherryPickOperation's.
        return new RevertCommand(location, new GitRunner(git, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT));
    }

    /** Runs git cherry-pick in the repository, with the git executable the repository was opened with. */
    @NotNull
    public CherryPickOperation getCherryPickOperation() {
        // Built with newGitRunner, so its stream pumps run on daemon threads.
        return new CherryPickOperation(location, newGitRunner());
    }

    /** Runs git diff in the repository, with the git executable the repository was opened with. */
    @NotNull
    public DiffCommand getDiffCommand() {
        final org.eclipse.jgit.util.FS fs = repository.getFS();
        final File git = fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null;
        // Its runner runs tasks on the calling thread, like getRevertCommand's.
        return new DiffCommand(location, new GitRunner(git, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT));
    }
}
