/*
 * Computes line-by-line blame for one file in a Git repository and opens the result in an annotate
 * view. The static entry point resolves the starting commit and checks that the path is a file. It
 * then builds a Blamer over the repository handle and calls blame. blame follows first-parent
 * history from that commit, grouping the file's versions into one BlameResult per root node, and
 * every extra merge parent starts a new root that is queued ahead of the others. Roots wait on a
 * merge list and are folded back into their parent root's line data, newest first, once the lines
 * they depend on are fully attributed.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.richtext.gui.GuiTheme;
import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.MutableObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the repository and path settings that blame and mergeRoots need; the traversal and
 * line-copying helpers are static and work only on the root nodes passed to them.
 */
public final class Blamer {
    /**
     * Used only to print the day of each commit's committer time in the progress message.
     */
    @NotNull
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @NotNull
    private static final Logger2 log = LoggerFactory.getLogger("norterex.annotate.generator");
    /**
     * Read by blame for revision walks and rename detection, and by mergeRoots to build line
     * mappers.
     */
    @NotNull
    private final Repository repository;
    /**
     * Passed unchanged to each StructureBuilder.
     */
    @NotNull
    private final PathResolver settings;
    
    /**
     * Returns null when blame yields no result, otherwise the view created for it; a missing
     * commit or a path that is not a file raises AppException.
     */
    @Nullable
    public static ReloadOperation annotate(@NotNull RepositoryEntry2 entry, ObjectId2 revision, @NotNull AppContext2 context,
                                           @NotNull ViewContext viewContext, @NotNull FailureHandler failures,
                                           @NotNull CancellationChecker cancellation, @NotNull OwnerWindow owner) throws AppException {
        log.info("Annotate " + entry);
        // The view must be closed, and the finally block below closes it even when resolving or
        // blaming throws.
        RepositoryView view = context.getRepositories().open(entry.getLocation(), 0, owner);
        
        ObjectId2 commit;
        BlameResult result;
        try {
            Repository4 handle = view.getRepositoryHandle();

            // A null revision is passed as a null provider, so the resolver chooses the start; a
            // null hit means no commit could be determined.
            HitResult hit = CommitResolver.resolve(handle, entry.getPath(), revision != null
                ? new ObjectIdProvider(revision)
                : null);
            if (hit == null) {
                throw new AppException("Could not determine commit to start the blame.");
            }

            // The hit pairs the commit with the kind of entry found at the path; the commit may be
            // null, which the message shows as HEAD and blame resolves to HEAD.
            commit = (ObjectId2)hit.getFirst();
            TreeEntryKind commitKind = (TreeEntryKind)hit.getSecond();

            if (commitKind != TreeEntryKind.file) {
                throw new AppException(entry.getPath() + " is no file at commit " + (commit != null
                    ? ObjectIds.abbreviate(commit)
                    : "HEAD"));
            }

            // Blame runs while the view is still open because it works on the view's repository
            // handle.
            result = new Blamer(handle.getRepository(), handle.getSettings()).blame(entry.getPath(), commit, failures, cancellation);
        } finally {
            view.close();
        }
        // No result means no view is created.
        if (result == null) {
            return null;
        }
        
        // The encoding name of the entry becomes the view title.
        String title = EncodedText.getEncodingName(entry);
        return (ReloadOperation)GuiTheme.createView(new AnnotateViewFactory(entry, viewContext, result, commit, context, title));
    }
    
    public Blamer(Repository repository, PathResolver settings) {
        this.repository = repository;
        this.settings = settings;
    }
    
    @SneakyThrows
    public BlameResult blame(@NotNull FilePath path, ObjectId2 commitId, @NotNull FailureHandler failures,
                             @NotNull CancellationChecker cancellation) {
        RootNode2 firstRoot;
        try {
            RevWalk revWalk = new RevWalk(repository);

            // Determine first commit for blame
            RevCommit commit = revWalk.parseCommit(commitId != null ? CommitIds.toObjectId(commitId) : repository.resolve(Constants.HEAD));
            if (commit == null) {
                throw new AppException("HEAD commit not found.");
            }

            ObjectReader objectReader = revWalk.getObjectReader();
            // One recursive TreeWalk is shared by every fileIdAt call; each call sets its own
            // filter and tree before walking.
            TreeWalk treeWalk = new TreeWalk(objectReader);
            treeWalk.setRecursive(true);

            // The rename finder is used inside walkHistory and again to find each extra merge
            // parent's path.
            RenameFinder detector = RenameFinder.create(repository);

            // Work-list of roots; merge-parent roots are pushed to the front, so branches are
            // processed depth-first before roots queued earlier.
            LinkedList<RootNode2> rootsToProcess = new LinkedList<>();
            RootNode2 root = firstRoot = new RootNode2(commit, path, null);
            rootsToProcess.add(root);
            log.debug("Starting with root " + root);

            // Roots waiting to be merged into their parent root, also pushed to the front, so the
            // most recently created root is merged first.
            LinkedList<RootNode2> rootsToMerge = new LinkedList<>();
            // Commits already claimed, either as a root's start or as any parent stepped over in
            // walkHistory; a root whose commit is here is attached instead of walked.
            HashSet<ObjectId2> visitedCommits = new HashSet<>();
            // Maps each commit where a revision was recorded to the root and revision holding it,
            // so a later walk reaching that commit can link to it.
            HashMap<ObjectId2, Mapping> commitsToBlameRoots = new HashMap<>();

            // Determine progress bar steps for each processed commit
            int totalCommits = 1;
            // totalCommits starts at 1 for the first root and grows by one per extra merge parent,
            // while currentCommitNo counts roots taken from the work-list.
            int currentCommitNo = 0;

            root = rootsToProcess.size() > 0
                ? rootsToProcess.remove(0)
                : null;
            while (root != null) {
                log.debug("Processing root " + root);

                ObjectId2 rootCommitId = commitId(root.commit);
                // add returns false when the commit was seen before, which sends the root to the
                // attach branch below.
                if (visitedCommits.add(rootCommitId)) {
                    root.structure = new BlameResult(false);
                
                    // Progress goes through the failure handler as text with a percentage; because
                    // the total grows as merges are found the value can fall, e.g. 1 of 2 gives
                    // 50%, then 1 of 3 after a merge gives 33%.
                    failures.report(Strings2.localize("Processing commit " + dateFormat.format(root.commit.getCommitterIdent().getWhen())) + 
                                        (int) (currentCommitNo / (double) totalCommits * 100d) + "%");

                    RevCommit currentCommit;
                    FilePath currentPath;
                    ObjectId2 currentBlobId;
                    CommitRefAdapter currentRevision;

                    currentCommit = root.commit;
                    currentPath = root.path;

                    // A null blob means the path is absent or not a blob at this root's commit.
                    currentBlobId = fileIdAt(currentCommit, currentPath, treeWalk);
                    if (currentBlobId != null) {
                        StructureBuilder structureBuilder = new StructureBuilder(root.structure, repository,
                                settings);

                        ObjectId2 currentCommitId;
                        // Each pass records one revision: walkHistory returns the oldest commit
                        // still holding the current blob, and the parent where the content
                        // differs, if any.
                        while (true) {
                            WalkResult result = walkHistory(currentCommit, currentPath,
                                    currentBlobId, visitedCommits, treeWalk, revWalk, detector);
                            RevCommit resultCommit = result.commit;

                            if (log.isDebugEnabled()) {
                                if (resultCommit.getParentCount() <= 1) {
                                    if (result.otherCommit == null) {
                                        log.debug("  Creation at " + resultCommit);
                                    } else {
                                        log.debug("  Change at " + resultCommit);
                                    }
                                } else {
                                    log.debug("  Merge at " + resultCommit);
                                }
                            }

                            currentCommitId = commitId(resultCommit);
                            // walkHistory only moves while the content stays the same, so it must
                            // hand back the blob it was given.
                            Assertions.isTrue(currentBlobId.equals(result.blobId));

                            currentPath = result.path;
                            // The revision is added before the map lookup, so a commit already
                            // owned by another root still gets a revision here to link against.
                            currentRevision = structureBuilder.addRevision(resultCommit, currentPath);

                            //
                            // Check if current commit ID is already included
                            // in the structure.
                            //
                            Mapping commitBlameRoot = commitsToBlameRoots.get(currentCommitId);
                            // First visit to this commit: record it, queue its extra parents, then
                            // continue with the older content.
                            if (commitBlameRoot == null) {
                                //
                                // Current commit ID is not included in a 
                                // structure. => Add mapping between commit ID
                                // and blame root/revision
                                // 
                                commitsToBlameRoots.put(currentCommitId,
                                        new Mapping(root, currentRevision));

                                RevCommit[] parents = resultCommit.getParents();
                                if (parents.length > 1) {
                                    //
                                    // Add root nodes for all parents
                                    // beginning with the second one (first
                                    // one will be processed when continuing
                                    // processing current history)
                                    //

                                    for (int i = 1; i < parents.length; i++) {
                                        // Each extra parent's path is the rename source between
                                        // that parent's tree and the merge tree, or the unchanged
                                        // path; with three parents, parents 1 and 2 each get a
                                        // root linked back to this root and revision.
                                        RevCommit parentCommit = revWalk.parseCommit(parents[i]);

                                        Rename rename = detector.detectRename(parentCommit.getTree(), resultCommit.getTree(), currentPath);
                                        FilePath parentPath = rename != null
                                            ? rename.getSource()
                                            : currentPath;

                                        RootNode2 nextRoot = new RootNode2(parentCommit, parentPath,
                                                new Link2(root, resultCommit, currentPath, currentRevision));
                                        log.debug("    Adding root " + nextRoot);
                                        // Pushing to the front of both lists makes the newest
                                        // branch root the next one processed and the first one
                                        // merged.
                                        rootsToProcess.add(0, nextRoot);
                                        root.children.add(nextRoot);

                                        //
                                        // Added root must be merged into current root.
                                        //
                                        log.debug("    Adding root-to-merge " + nextRoot);
                                        rootsToMerge.add(0, nextRoot);
                                        // Raises the progress total for the extra root.
                                        ++totalCommits;
                                    }
                                }

                                //
                                // Prepare next history
                                //
                                currentPath = result.otherPath;
                                // The walk continues from the first parent where the content
                                // differed; a null commit means the file was created here and this
                                // root's history ends.
                                currentCommit = result.otherCommit;
                                currentBlobId = result.otherBlobId;
                                if (currentCommit == null) {
                                    break;
                                }
                            } else {
                                //
                                // Commit is already included in a structure, i.e.
                                // it has a corresponding blame root/revision.
                                //
                                if (log.isDebugEnabled()) {
                                    log.debug("    Connecting " + resultCommit + " to " + commitBlameRoot);
                                }
                                // The commit already belongs to a root; the merge link records
                                // where this root's oldest content continues, and the walk stops.
                                root.mergeLink = new Link2(commitBlameRoot.root, resultCommit,
                                        currentPath, commitBlameRoot.revision);
                                break;
                            }
                        }

                        // Only the first root is checked: if the builder saw only binary content,
                        // no line blame is possible.
                        if ((root == firstRoot) && structureBuilder.isBinary()) {
                            // 
                            // Encountered root node is binary => Blame can't be executed
                            // 
                            throw new AppException("Can't blame binary files.", "All revisions of " + path + " have binary content.");
                        }

                        Link2 mergeLink = root.mergeLink;
                        boolean isLastRoot = mergeLink == null;
                        // The builder is told whether this root ends with a creation, having no
                        // merge link, or joins another root.
                        structureBuilder.setLast(isLastRoot);

                        // An empty structure is only logged and processing goes on.
                        if (root.structure.hasRevisions() == false) {
                            log.warn("Empty structure encountered for " + root.commit.name());
                        }

                        //
                        // Current blame root may have been 
                        // connected to another blame root node.
                        // 
                        if (mergeLink != null && isFinished(mergeLink.root, mergeLink.revision)) {
                            //
                            // If it is finished, copy line revision
                            // information of the connected root to the
                            // current blame root.
                            //
                            copyConnectedState(root);
                        }
                        // This root now has a structure, so queued roots may be ready; merging
                        // stops at the first one that is not.
                        mergeRoots(rootsToMerge, "    ");

                        if (log.isDebugEnabled()) {
                            log.debug("  Processed, finished nodes:");
                            for (CommitRefAdapter revision : (List<CommitRefAdapter>) root.structure.getRevisions()) {
                                if (isFinished(root, revision)) {
                                    log.debug("    " + revision.getRequiredObjectId() + " is finished node.");
                                }
                            }
                        }
                    } else {
                        // A missing file is an error only for the first root; for a merge parent
                        // it means the file is absent on that branch.
                        if (root.parentLink == null) {
                            throw new AppException("File '" + root.path + "' not found");
                        }

                        mergeRoots(rootsToMerge, "  ");
                    }
                } else {
                    //
                    // A root node with this commit id has already been
                    // processed. Map the nodes corresponding lines to the
                    // blame result of the root node.
                    //

                    attachToFinished(root, commitsToBlameRoots);
                    
                    // The attached root needs no merge of its own, so it leaves the merge list
                    // before the rest are tried.
                    log.debug("  Removing root-to-merge " + root);
                    rootsToMerge.remove(root);
                    mergeRoots(rootsToMerge, "  ");
                    
                    // Only merge-parent roots reach this branch, since the first root's commit
                    // cannot have been seen before it.
                    Assertions.notNull(root.parentLink);
                }
                
                root = rootsToProcess.size() > 0 ? rootsToProcess.remove(0) : null;
                ++currentCommitNo;
            } // for all roots
            // Final merge pass; any root still waiting means its dependencies never became
            // finished.
            mergeRoots(rootsToMerge, "  ");
            if (!rootsToMerge.isEmpty()) {
                throw new GraphException(rootsToMerge.toString());
            }
        } catch (IOException io) {
            throw new AppException(io);
        }

        // The first root holds the blame for the requested commit and is finalised after every
        // branch root has been merged into it.
        StructureFinalizer.finish(firstRoot.structure);
        return firstRoot.structure;
    }
    
    /**
     * Merges roots from the head of the list in order and stops at the first one that cannot be
     * merged yet, leaving it and all later roots in place. A root is ready when it has a structure
     * and its merge link, if any, points to a fully attributed revision.
     */
    private void mergeRoots(final List rootsToMerge, final String logIndent) throws IOException {
        while (rootsToMerge.size() > 0) {
            RootNode2 toMerge = (RootNode2)rootsToMerge.get(0);
            log.debug(logIndent + "Trying to merge " + toMerge);
            // No structure means the root has not been taken from the work-list yet.
            if (toMerge.structure == null) {
                log.debug(logIndent + "Has no structure.");
                break;
            } else {
                Link2 connected = toMerge.mergeLink;
                if (connected != null && !isFinished(connected.root, connected.revision)) {
                    if (log.isDebugEnabled()) {
                        log.debug(logIndent + "  Is not finished (connected.root=" + connected.root + ";connected.revision=" + connected.revision + ")");
                        // Debug only: logs the first unresolved line of the revision being waited
                        // for.
                        LineList lineList = toMerge.structure.getLines(connected.revision);

                        for(int i = 0; i < lineList.size(); ++i) {
                            Line line = lineList.get(i);
                            if (line.getRevision() == null) {
                                log.debug(logIndent + "    " + line.toString() + " has no revision");
                                break;
                            }
                        }
                    }
                    // Stopping here keeps the order, because roots behind this one may depend on
                    // it.
                    break;
                } else {
                    log.debug(logIndent + "Merging root-to-merge " + toMerge);
                    CommitLineMapper transform;
                    
                    if (connected != null) {
                        // This root's unresolved lines are filled from the root it joins before
                        // its lines are mapped back to the parent root.
                        copyConnectedState(toMerge);
                        Link2 source = (Link2)Assertions.notNull(toMerge.parentLink);
                        // The mapper relates lines of the merge commit on the parent link to this
                        // root's start commit, with the joined commit as extra input.
                        transform = CommitLineMapper.fromCommits(source.commit, source.path, toMerge.commit, toMerge.path, connected.commit, connected.path, repository);
                    } else {
                        Link2 source = (Link2)Assertions.notNull(toMerge.parentLink);
                        transform = CommitLineMapper.fromCommits(source.commit, source.path, toMerge.commit, toMerge.path, (RevCommit)null, (FilePath)null, repository);
                    }
                    // A null mapper means no line correspondence was built, so every unresolved
                    // line of the parent revision gets the default revision.
                    if (transform == null) {
                        assignDefaults(toMerge);
                    } else {
                        // Transforming needs every line of this root's oldest revision attributed;
                        // otherwise the tree is logged and GraphException is thrown.
                        if (!isFinished(toMerge, lastRevision(toMerge))) {
                            dumpState(toMerge);
                            throw new GraphException();
                        }

                        applyTransform(toMerge, transform);
                    }

                    // The head is removed only after it was merged, so the next pass looks at the
                    // following root.
                    rootsToMerge.remove(0); //remove processed root
                }
            }
        }
    }
    
    /**
     * Handles a merge-parent root whose commit another walk already claimed. The map is looked up
     * with the merge commit on the parent link, giving the revision recorded for that commit;
     * lines still unresolved there are attributed to that revision itself.
     */
    private static void attachToFinished(final RootNode2 toMerge, final Map visitedCommits) {
        Link2 connected = toMerge.parentLink;
        RootNode2 other = connected.root;
        Mapping equivRoot = (Mapping)visitedCommits.get(CommitIds.fromObjectId(connected.commit));
        BlameResult structure = other.structure;
        List revisions = structure.getRevisions();
        int revIndex = revisions.indexOf(equivRoot.revision);
        // When the merge revision is not the first in the list, the revision just before it must
        // already be finished.
        if (revIndex > 0) {
            CommitRefAdapter prev = (CommitRefAdapter)revisions.get(revIndex - 1);
            if (!isFinished(other, prev)) {
                dumpState(toMerge);
                throw new GraphException();
            }
        }

        // After this loop no line at the merge revision is unresolved, as the assertion checks.
        LineList lineList = structure.getLines(equivRoot.revision);
        for(int i = 0; i < lineList.size(); ++i) {
            Line line = lineList.get(i);
            if (line.getRevision() == null) {
                line.setRevision(equivRoot.revision);
            }
        }

        Assertions.isTrue(isFinished(other, equivRoot.revision));
    }

    
    private static ObjectId2 commitId(final RevCommit commit) {
        return CommitIds.fromObjectId(commit.toObjectId());
    }
    
    /**
     * Assumes the structure has at least one revision; returns the one added first.
     */
    private static CommitRefAdapter firstRevision(final RootNode2 root) {
        return (CommitRefAdapter)root.structure.getRevisions().get(0);
    }
    
    /**
     * Throws on an empty revision list, since index -1 is read.
     */
    @NotNull
    private static CommitRefAdapter lastRevision(final RootNode2 root) {
        List list = root.structure.getRevisions();
        CommitRefAdapter last = (CommitRefAdapter)list.get(list.size() - 1);
        return last;
    }

    /**
     * Follows first parents from resultCommit while the file's blob stays blobId, marking every
     * visited parent as seen. The result names the oldest commit holding blobId with its path and,
     * when older content exists, the parent commit, path and blob where it differs; otherwise
     * those three are null. Example: C3, C2, C1 with blob B in C3 and C2 and A in C1 gives C2 with
     * B, and C1 with A.
     */
    private static WalkResult walkHistory(final RevCommit resultCommit, FilePath path,
                                          final ObjectId2 blobId, final Set seenCommits, final TreeWalk treeWalk,
                                          final RevWalk revWalk, final RenameFinder detector) throws IOException {
        //
        // Commit without parents: nothing to compare with
        //
        if (resultCommit.getParentCount() == 0) {
            return new WalkResult(resultCommit, path, blobId, null, null, null);
        }
        
        //
        // Step through parents and check if file is renamed
        //
        RevCommit currentCommit = resultCommit;
        FilePath currentPath = path;

        // Only the first parent is followed; the caller turns the other merge parents into roots.
        RevCommit nextCommit = revWalk.parseCommit(currentCommit.getParent(0));

        while (true) {
            // The parent is marked before it is compared, so even the parent returned as the
            // differing commit is counted as seen.
            seenCommits.add(commitId(nextCommit));

            //
            // Step through commits to determine first common change.
            // 
            ObjectId2 nextBlobId = fileIdAt(nextCommit, currentPath, treeWalk);
            // Same blob in the parent: keep walking, unless the parent has no parents itself, in
            // which case the file was created there.
            if (blobId.equals(nextBlobId)) {
                //
                // File did not change in the next commit
                //
                if (nextCommit.getParentCount() > 0) {
                    //
                    // Handle next commit
                    //
                    currentCommit = nextCommit;
                } else {
                    return new WalkResult(nextCommit, currentPath, nextBlobId, null, null, null);
                }
            } else {
                //
                // Commits differ (also handles deletion which is represented as null)
                //
                if (nextBlobId != null) {
                    //
                    // File and next commit are different, but existent in next commit => changed
                    //
                    return new WalkResult(currentCommit, path, blobId, nextCommit, currentPath, nextBlobId);
                }

                //
                // Check if rename has occurred
                //
                Rename rename = detector.detectRename(nextCommit.getTree(), currentCommit.getTree(), path);
                // No rename source means the file first appears in currentCommit, so it is
                // reported as a creation there.
                if (rename == null) {
                    //
                    // file was deleted/added
                    //
                    return new WalkResult(currentCommit, path, blobId, null, null, null);
                } 

                //
                // Handle next commit
                //
                FilePath nextPath = rename.getSource();
                // Look up the old path in the parent; if its content differs, the rename came with
                // edits and the older side is reported under the old path.
                nextBlobId = fileIdAt(nextCommit, nextPath, treeWalk);
                if (!blobId.equals(nextBlobId)) {
                    return new WalkResult(currentCommit, path, blobId, nextCommit, nextPath, nextBlobId);
                }

                // An unchanged rename into a parentless commit ends the history there under the
                // old path.
                if (nextCommit.getParentCount() == 0) {
                    return new WalkResult(nextCommit, nextPath, nextBlobId, null, null, null);
                }

                currentCommit = nextCommit;
                // Both path variables move to the old name so later results and rename checks use
                // it.
                path = nextPath;
                currentPath = nextPath;
            }

            nextCommit = revWalk.parseCommit(nextCommit.getParent(0));
        }
    }
    
    /**
     * Returns the blob id of path in the commit's tree, or null when the path is absent or its
     * entry is not a blob, such as a submodule link. The filter is set before reset so the shared
     * walk only visits entries on the way to path.
     */
    private static ObjectId2 fileIdAt(RevCommit commit, FilePath path, TreeWalk walk) throws IOException {
        PathFilter filter = PathFilter.create(path.getPath());

        // Determine ObjectId2 of path in commit
        MutableObjectId blobId = new MutableObjectId();
        walk.setFilter(filter);
        walk.reset(commit.getTree());
        while (walk.next()) {
            // isDone is true when the current entry is exactly the filtered path.
            if (filter.isDone(walk)) {
                // path found in commit tree => check kind and dereference blob id
                if (walk.getFileMode(0).getObjectType() != Constants.OBJ_BLOB) {
                    return null;
                }

                walk.getObjectId(blobId, 0);
                return CommitIds.fromObjectId(blobId.toObjectId());
            } else if (walk.isSubtree()) {
                // path may occur beneath current tree

                walk.enterSubtree();
            }
        }

        return null;
    }
    
    /**
     * Copies attributions index by index from the joined root's linked revision into this root's
     * first revision, touching only lines still unresolved; both lists must have the same length
     * and the source must be finished.
     */
    private static void copyConnectedState(final RootNode2 toMerge) {
        Link2 connected = toMerge.mergeLink;
        LineList toLineList = toMerge.structure.getLines(firstRevision(toMerge));
        LineList fromLineList = connected.root.structure.getLines(connected.revision);
        Assertions.isTrue(toLineList.size() == fromLineList.size());
        Assertions.isTrue(isFinished(connected.root, connected.revision));

        for(int i = 0; i < toLineList.size(); ++i) {
            Line toLine = (Line)toLineList.get(i);
            Line followLine = (Line)fromLineList.get(i);
            if (toLine.getRevision() == null) {
                toLine.setRevision(followLine.getRevision());
            }
        }

    }
    
    /**
     * True when every line at the revision already has a revision; an empty line list counts as
     * finished.
     */
    private static boolean isFinished(final RootNode2 toMerge, final CommitRefAdapter revision) {
        LineList lineList = toMerge.structure.getLines(revision);

        for(int i = 0; i < lineList.size(); ++i) {
            Line line = lineList.get(i);
            if (line.getRevision() == null) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * For each unresolved line of the parent root at the linking revision, finds the matching line
     * in this root's last revision through the mapper and takes its attribution when both lines
     * are the same.
     */
    private static void applyTransform(final RootNode2 toMerge, @NotNull final CommitLineMapper transform) {
        Link2 connected = (Link2)Assertions.notNull(toMerge.parentLink);
        BlameResult fromStructure = connected.root.structure;
        CommitRefAdapter fromUnfinishedRevision = connected.revision;
        LineList fromLineList = (LineList)Assertions.notNull(fromStructure.getLines(fromUnfinishedRevision));
        LineList toLineList = (LineList)Assertions.notNull(toMerge.structure.getLines(lastRevision(toMerge)));

        for(int i = 0; i < fromLineList.size(); ++i) {
            Line fromLine = fromLineList.get(i);
            if (fromLine.getRevision() == null) {
                Integer matchingLineNumber = transform.findMatchingLine(i);
                // A line with no match gets the list's default revision and a warning.
                if (matchingLineNumber == null) {
                    log.warn("Could not transform " + i + " from " + connected.commit.name() + " to " + toMerge.commit.name());
                    fromLine.setRevision(fromLineList.getDefaultRevision());
                } else {
                    int toLineNumber = matchingLineNumber.intValue();
                    Assertions.isTrue(toLineNumber <= toLineList.size());
                    // An index one past the end is clamped to the last line, e.g. with 5 lines a
                    // match of 5 reads index 4; larger indices fail the assertion above.
                    if (toLineNumber == toLineList.size()) {
                        --toLineNumber;
                    }

                    Line toLine = toLineList.get(toLineNumber);
                    // When the contents differ the line stays unresolved.
                    if (Line.isSameLine(fromLine, toLine)) {
                        fromLine.setRevision(toLine.getRevision());
                        // The origin marks that the attribution arrived through the linking
                        // revision.
                        fromLine.setOrigin(fromUnfinishedRevision);
                    }
                }
            }
        }
    }
    
    /**
     * Gives the default revision to every unresolved line of the parent root at the linking
     * revision.
     */
    private static void assignDefaults(final RootNode2 toMerge) {
        Link2 followLink = (Link2)Assertions.notNull(toMerge.parentLink);
        LineList previousList = (LineList)Assertions.notNull(followLink.root.structure.getLines(followLink.revision));

        for(int i = 0; i < previousList.size(); ++i) {
            Line previousLine = previousList.get(i);
            if (previousLine.getRevision() == null) {
                previousLine.setRevision(previousList.getDefaultRevision());
            }
        }

    }
    
    /**
     * Climbs parent links to the topmost root and logs the whole tree from there.
     */
    private static void dumpState(RootNode2 node) {
        log.info("State");

        for(; node.parentLink != null; node = node.parentLink.root) {
            ;
        }

        dumpNode(node, 0);
    }
    
    /**
     * Logs the node's commit and revision count, then each revision marked * when finished and -
     * otherwise, followed by the child roots linked at that revision, four spaces deeper, and
     * finally the merge link.
     */
    private static void dumpNode(RootNode2 node, int indent) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append(Strings.pad("", indent, ' '));
        sb.append("<");
        sb.append(CommitIds.fromObjectId(node.commit.getId()));
        sb.append("> ");
        BlameResult structure = node.structure;
        if (structure == null) {
            sb.append("not yet processed");
        } else {
            sb.append(node.structure.getRevisions().size() + " revisions");
        }

        log.info(sb.toString());
        if (structure == null) {
            return;
        }

        List list;
        // Sorting is done on a copy, so the structure's own revision order is left as it was.
        if (structure.isSortRequired()) {
            list = (List)( new ArrayList(structure.getRevisions()) );
            CollectionUtils.sort(list);
        } else {
            list = structure.getRevisions();
        }

        for (CommitRefAdapter revision : (List<CommitRefAdapter>) list) {
            ObjectId2 revisionId = revision.getRequiredObjectId();
            boolean isFinished = isFinished(node, revision);
            sb = new StringBuilder();
            sb.append(Strings.pad("", indent, ' '));
            sb.append(isFinished ? "*" : "-");
            sb.append(revisionId);
            log.info(sb.toString());

            // Children are printed under the revision their parent link points to.
            for (RootNode2 childNode : (List<RootNode2>) node.children) {
                Link2 parent = (Link2)Assertions.notNull(childNode.parentLink);
                if (parent.root == node && parent.revision.equals(revision)) {
                    dumpNode(childNode, indent + 4);
                }
            }
        }

        // A merge link is printed last, as revision@root.
        Link2 mergeLink = node.mergeLink;
        if (mergeLink != null) {
            log.info(Strings.pad("", indent, ' ') + "... " + " " + mergeLink.revision + "@" + mergeLink.root);
        }
    }

}
