/*
 * Holds the comments shown for a set of commits and tells registered listeners whenever that state
 * changes. The load method splits incoming comments into two groups. Plain and issue comments are
 * grouped per commit. Review comments go into a per-commit, per-path index, with positions worked
 * out by diffing each commit against its first parent. Thread refs, the mapping result and a
 * filter string are stored alongside. Reads and writes take the object's monitor, but listeners
 * are notified only after the monitor is released.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.richtext.gui.ListenerList;
import com.miratra.richtext.gui.ChangeListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommentModel implements CommentSource, Refreshable {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.github");

    /**
     * The repository location and provider are fixed at construction and used only by load to open
     * a view for diffing.
     */
    private final Location repository;
    private final RepositoryRef provider;
    private final ListenerList listeners = new ListenerList();

    @Nullable
    private RepositoryMapping commentResult;
    @Nullable
    private Set threads;

    /**
     * Maps a commit id to the list of CommentNode objects for its plain and issue comments; null
     * until load runs.
     */
    @Nullable
    private Map commentsByCommit;
    /**
     * Inline review comments keyed by commit and path; null until load runs.
     */
    @Nullable
    private CommentIndex commentIndex;

    private boolean showAll;
    private boolean complete;

    @Nullable
    private String filter;

    /**
     * Copy of the collection last passed to load.
     */
    @Nullable
    private Set commits;

    @Nullable
    public static PullRequestRef findById(@NotNull CommentModel model, long id) {
        // Scans a snapshot view of the threads and returns the first ref whose pull request number
        // matches, or null; each element must be a PullRequestRef or the loop throws
        // ClassCastException.
        for (PullRequestRef ref : (Set<PullRequestRef>) model.getThreads())
            if (ref.getPullRequest().getNumber() == id)
                return ref;
        return null;
    }

    @Nullable
    public static PullRequestRef findByKey(@NotNull CommentModel model, @NotNull RefName2 key) {
        // Matches by the ref name derived from each pull request, so two refs mapping to the same
        // name resolve to whichever the set iterates first.
        for (PullRequestRef ref : (Set<PullRequestRef>) model.getThreads())
            if (PullRequestRef.toRef(ref.getPullRequest()).equals(key))
                return ref;
        return null;
    }

    public CommentModel(final Location repository, RepositoryRef provider) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (provider == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        this.repository = repository;
        this.provider = provider;
    }

    /**
     * @return A list of comments that currently belong to this model.
     */
    @NotNull
    public synchronized List getComments() {
        // Flattens commit-level comments first, then inline ones commit by commit and path by
        // path; order within each part follows map and set iteration, not time.
        List list = new ArrayList();
        if (this.commentsByCommit != null) {
            for (ObjectId2 commit : (Set<ObjectId2>) this.commentsByCommit.keySet()) {
                list.addAll((Collection) this.commentsByCommit.get(commit));
            }
        }
        if (this.commentIndex != null) {
            for (ObjectId2 commit : (Set<ObjectId2>) this.commentIndex.getCommits()) {
                for (FilePath path : (Set<FilePath>) this.commentIndex.getPaths(commit)) {
                    list.addAll(this.commentIndex.getComments(commit, path));
                }
            }
        }
        return list;
    }

    /**
     * Provides the comment list (not displayed within the diff) for a given commit.
     */
    @Nullable
    public synchronized List getCommitComments(@NotNull ObjectId2 commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Null means nothing has been loaded yet, while an empty list means a load happened but
        // this commit has no plain or issue comments.
        if (this.commentsByCommit == null)
            return null;
        List list = (List) this.commentsByCommit.get(commit);
        if (list == null)
            return Collections.emptyList();
        return Collections.unmodifiableList(list);
    }

    public List getLineComments(@NotNull ObjectId2 commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Returns null before any load; otherwise gathers every path's inline comments for the
        // commit into a new list.
        if (this.commentIndex == null)
            return null;
        List list = new ArrayList();
        for (FilePath path : (Set<FilePath>) this.commentIndex.getPaths(commit))
            list.addAll(this.commentIndex.getComments(commit, path));
        return list;
    }

    /**
     * Provides the comment list for a given path within a commit. Comments will be sorted by display position.
     */
    @Nullable
    public synchronized List getCommentsFor(@NotNull ObjectId2 commit, @NotNull FilePath path) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (path == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (this.commentIndex == null)
            return null;
        return this.commentIndex.getComments(commit, path);
    }

    @Nullable
    public synchronized String getUrl(@NotNull ObjectId2 commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Only the first repository entry is used, because the loop returns on its first pass;
        // with no entries the method falls through to null.
        if (this.commentResult == null)
            return null;
        for (RepositoryEntry entry : (Iterable<RepositoryEntry>) this.commentResult.getRepositories()) {
            Url url = entry.getSettings().getRootUrl();
            if (url == null)
                url = ClientSettings.GITHUB.getWebUrl();
            // The URL is the root URL (or the GitHub web URL when unset) plus the repository path
            // plus "commit/" and the commit value.
            return Url.appendPath(url, FilePath.join(entry.getRepositoryId().getPath(), FilePath.of("commit/" + String.valueOf(commit.getValue())))).toString();
        }

        return null;
    }

    public void addListener(ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        this.listeners.add(listener);
    }

    public synchronized boolean isEmpty() {
        // Only the four comment-related fields count; commits, filter, showAll and complete do not
        // affect emptiness.
        return this.commentResult == null &&
                ((this.threads == null) &&
                        ((this.commentsByCommit == null) &&
                                (this.commentIndex == null)));
    }

    /**
     * Leaves commits, filter, showAll and complete untouched, and notifies listeners outside the
     * lock so their callbacks do not run while the monitor is held.
     */
    public void clear() {
        synchronized (this) {
            this.commentResult = null;
            this.threads = null;
            this.commentsByCommit = null;
            this.commentIndex = null;
        }

        this.listeners.notifyListeners(this);
    }

    public synchronized Set getThreads() {
        return this.threads != null ? Collections.unmodifiableSet(this.threads) : Collections.emptySet();
    }

    public void setResult(RepositoryMapping result) {
        if (result == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        synchronized (this) {
            this.commentResult = result;
        }

        this.listeners.notifyListeners(this);
    }

    public void setThreads(Set threads, boolean showAll) {
        synchronized (this) {
            // The incoming set is copied, so later changes by the caller do not reach the model; a
            // null set makes the HashSet constructor throw.
            this.threads = new HashSet(threads);
            this.showAll = showAll;
        }

        this.listeners.notifyListeners(this);
    }

    public synchronized Set getCommits() {
        return commits != null ? Collections.unmodifiableSet(commits) : Collections.emptySet();
    }

    public void load(
            @NotNull Collection commits,
            Map messages,
            boolean complete)
            throws AppException {
        if (commits == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        // Both indexes are built before the lock is taken, so the diffing and parsing in
        // loadInlineComments never hold the monitor. If it throws, no field changes and no
        // listener is notified.
        Map commentsByCommit = CommentModel.buildCommentMap(commits, messages);
        CommentIndex commentIndex = CommentModel.loadInlineComments(
                commits,
                messages,
                this.repository,
                this.provider);

        // All four fields are replaced in one synchronized block so readers never see comments
        // from one load mixed with commits from another.
        synchronized (this) {
            this.commits = new HashSet(commits);
            this.commentsByCommit = commentsByCommit;
            this.commentIndex = commentIndex;
            this.complete = complete;
        }

        this.listeners.notifyListeners(this);
    }

    public synchronized boolean isShowAll() {
        return showAll;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    @Nullable
    public synchronized String getFilter() {
        return this.filter;
    }

    public void setFilter(@Nullable String filter) {
        synchronized (this) {
            // An unchanged filter returns early, so listeners hear only about real changes.
            if (Objects.equal(this.filter, filter)) {
                return;
            }
            this.filter = filter;
        }

        this.listeners.notifyListeners(this);
    }

    private static Map buildCommentMap(
            @NotNull Collection commits,
            Map messages) {
        // Despite its name, the commits collection holds Comment objects; review comments are
        // skipped here and handled by loadInlineComments.
        if (commits == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        Map map = new HashMap();
        for (Comment comment : (Collection<Comment>) commits) {
            if ((comment instanceof PlainComment) || (comment instanceof IssueComment)) {
                ObjectId2 commit = comment.getObjectId();
                List list = (List) map.get(commit);
                if (list == null) {
                    list = new ArrayList();
                    map.put(commit, list);
                }

                // Each comment's rendered message is looked up in messages by comment id and
                // passed through Assertions.notNull before wrapping.
                list.add(new CommentNode(comment, (String) Assertions.notNull(messages.get(comment.getId()))));
            }
        }
        return map;
    }

    private static CommentIndex loadInlineComments(
            @NotNull Collection commits,
            Map commentMarkdowns,
            @NotNull Location repository,
            @NotNull RepositoryRef provider)
            throws AppException {
        if (commits == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (repository == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        if (provider == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        CommentIndex commentIndex = new CommentIndex();
        PendingCommentIndex pendingCommentIndex = new PendingCommentIndex();
        for (Comment comment : (Collection<Comment>) commits) {
            // Only ReviewComment entries are indexed here; all other comment kinds are ignored.
            if (comment instanceof ReviewComment) {
                ReviewComment reviewComment = (ReviewComment) comment;
                ObjectId2 commit = reviewComment.getObjectId();
                // Outdated comments skip diffing and use their stored one-based position minus
                // one, so position 5 becomes index 4. Current ones wait in the pending index until
                // their commit's diff is parsed.
                if (reviewComment.isOutdated()) {
                    commentIndex.add(commit, reviewComment.getPath(), new CommentNode2(reviewComment, reviewComment.getPosition() - 1, (String) Assertions.notNull(commentMarkdowns.get(comment.getId()))));
                } else {
                    pendingCommentIndex.add(commit, reviewComment.getPath(), reviewComment);
                }
            }

        }

        // The view is opened once for all pending commits and closed in the finally block on every
        // path, including when an AppException escapes.
        RepositoryView view = provider.openView(repository);
        try {
            Repository4 repo = view.getRepository();
            DiffCommand diffCmd = view.getDiffCommand();
            for (ObjectId2 commit : (Set<ObjectId2>) pendingCommentIndex.getCommits()) {
                CommitInfo2 commitInfo;
                try {
                    // If commit info cannot be read, the commit is skipped after a debug log, and
                    // its pending comments are never added to the index.
                    commitInfo = repo.getCommitInfo(commit);
                } catch (AppException e) {
                    LOG.debug("Commit comments for " + commit + " could not be processed: " + e.getMessage());
                    continue;
                }

                List parents = commitInfo.getParents();
                // Only the first parent is diffed, so merge commits are compared with their first
                // parent only; a root commit has no parent and passes null.
                ObjectId2 parent = parents.size() > 0 ? (ObjectId2) parents.get(0) : null;

                byte[] diff = diffCmd.getDiff(commit, parent);
                // The handler receives the pending index, the commit, the target index and the
                // messages, and places comments while the patch is parsed.
                PatchParser parser = new PatchParser(new CommentTextHandler(pendingCommentIndex, commit, commentIndex, commentMarkdowns));
                parser.parse(new ByteArrayInputStream(diff));
                // Comments whose line was not found in the diff are placed at the top
                for (FilePath filePath : (Set<FilePath>) pendingCommentIndex.getPaths(commit)) {
                    // Whatever the pending index still holds for this commit after parsing is
                    // added at position 0.
                    for (ReviewComment reviewComment : (Set<ReviewComment>) pendingCommentIndex.getLines(commit, filePath)) {
                        commentIndex.add(commit, filePath, new CommentNode2(reviewComment, 0, (String) Assertions.notNull(commentMarkdowns.get(reviewComment.getId()))));
                    }

                }

            }

        } catch (IOException e) {
            // I/O failures while diffing or parsing are rethrown as AppException, which load
            // passes on to its caller.
            throw new AppException(e);
        }finally {
            view.close();
        }
        return commentIndex;
    }
}
