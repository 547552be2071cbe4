/*
 * Fetches a pull request's ref into the local repository and rewrites that ref. After the fetch,
 * the ref points to a new commit whose parents are the merge base with the base branch and the
 * fetched head. The remote to fetch from is chosen by matching each configured remote URL's host
 * against the base branch URL and rebuilding a URL from their paths. The task form runs this fetch
 * and then asks for a full refresh. Any step that cannot resolve a remote, a ref or a merge base
 * throws AppException.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.RepositoryView.RefWriter;

final class FetchPullRequestTask extends CommentPoster {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.github");

    private final PullRequest pullRequest;

    @NotNull
    public static ObjectId2 fetchPullRequest(@NotNull PullRequest request, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull FailureHandler handler, @NotNull CancellationChecker cancellable) throws AppException {
        BaseBranch base = request.getBase();
        // The same ref name is both the source and the destination of the refspec, so the fetch
        // writes directly to pullRef.
        RefName2 pullRef = PullRequestRef.toRef(request);

        RefSpecWrapper spec = RefSpecWrapper.create(pullRef.getFullRefName(), pullRef.getFullRefName(), false);

        OutputHandler status = output.getStatus();

        Repository4 repository = view.getRepository();

        // Remote configuration is read once, before the fetch, and is used both to pick the remote
        // and to resolve the base ref.
        RepositoryState currentState = RepositoryState.fromRepository(repository, GitConfigAccess.DEFAULT);
        RemoteName anchor = findRemoteAnchor(base, currentState);
        if (anchor == null)
            throw new AppException("Could not determine remote entry for pull request anchor " + request.getBase() + " from " + request.getNumber() + ".");

        FetchOperation2 fetchOperation = view.getFetchOperation();
        fetchOperation.fetchRefs(anchor, Collections.singletonList(spec), false, true, status, handler);

        // Read after the fetch, so this is the head that was just fetched.
        ObjectId2 headRef = repository.resolveObjectId(pullRef);
        CommitInfo2 headInfo = repository.getCommitInfo(headRef);

        RefName2 anchorRef = BaseBranch.findRef(request.getBase(), currentState);
        if (anchorRef == null)
            throw new AppException("Could not determine remote ref for pull request anchor " + request.getBase() + " from " + request.getNumber() + ".");

        ObjectId2 mergeBase = MergeBaseFinder.findMergeBase(anchorRef, pullRef, repository, cancellable);
        if (mergeBase == null)
            throw new AppException("Could not determine merge base between " + anchorRef.getShortName() + " and " + pullRef.getShortName() + ".");

        // The pull request ref is rewritten to a merge commit of the merge base and the fetched head
        List parents = new ArrayList();
        parents.add(mergeBase);
        parents.add(headRef);

        PersonInfo author = headInfo.getAuthor();
        PersonInfo committer = headInfo.getCommitter();
        // The new commit reuses the head's tree, author and committer, with a message of the form
        // "Pull Request #42: <title>".
        ObjectId2 commit = Repository4.commitTree(headInfo.getTreeId(), parents, author, committer, "Pull Request #" + request.getNumber() + ": " + request.getTitle(), repository);

        RefWriter updater = view.getRefUpdater();
        // Moves pullRef from the fetched head to the synthesized commit.
        updater.update(pullRef, commit, null, status);

        // Returns the fetched head, not the synthesized commit now stored in pullRef.
        return headRef;
    }

    public FetchPullRequestTask(PullRequest pullRequest, @NotNull RepositoryInfo user, @NotNull RepositoryId repository, @NotNull CommentSelectionListener branchBrowser, @NotNull CommentEditContext pullRequestContext, @NotNull OwnerWindow context) {
        super(user, repository, branchBrowser, pullRequestContext, context);
        this.pullRequest = pullRequest;
    }

    @Override
    protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 repository, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback handler, Consumer consumer, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellable, @NotNull OwnerWindow context) throws AppException {
        fetchPullRequest(pullRequest, view, output, failureHandler, cancellable);
        // Requests a full refresh only after the fetch and ref update have finished without
        // throwing.
        handler.onResult(repository, RefreshMode.FULL, true);
    }

    @Nullable
    private static RemoteName findRemoteAnchor(@NotNull BaseBranch base, @NotNull RepositoryState remotes) {
        for (RemoteConfig remote : remotes.getRemotes()) {
            Url remoteUrl = remote.getUrl();
            Url baseUrl = base.getUrl();

            if (!Objects.equal(remoteUrl.getHost(), baseUrl.getHost()))
                continue;

            FilePath remotePath = remoteUrl.toLocation();
            FilePath basePath = baseUrl.toLocation();
            if (remotePath.isEmpty() || basePath.isEmpty()) {
                log.d("Invalid GitHub path at " + remoteUrl + "," + baseUrl);
                continue;
            }

            remotePath = remotePath.rest();
            basePath = basePath.rest();

            if (remotePath.isEmpty() || basePath.isEmpty()) {
                log.d("Invalid GitHub path at " + remoteUrl + "," + baseUrl);
                continue;
            }

            remotePath = remotePath.rest();
            basePath = basePath.rest();

            FilePath mappedRemotePath = baseUrl.toLocation().relativeTo(basePath);
            FilePath newPath = FilePath.join(remotePath, mappedRemotePath);

            return new RemoteName(Url.create(remoteUrl.getScheme(), remoteUrl.getUser(), remoteUrl.getHost(), "/" + newPath.getPath()).toString());
        }

        return null;
    }
}
