/*
 * Walks a repository's working tree breadth-first from the root and reports directory and file
 * states to a StatusHandler by merging what the index tree and status map know with what is on
 * disk. create derives case sensitivity and the scan scope from config, and the constructor loads
 * the index tree, exclude cache, excludes file and status map once. scan then drives a FIFO queue
 * of ScanEntry objects; scanEntry lists each directory (buildNodeStatus), classifies it
 * (getDirectoryStatus), emits file rows (createEntries/createEntry) and appends subdirectories to
 * the queue. scan records the depth each directory reached as a ScanTarget. On a stop reason or an
 * inner cancellation it throws PartialScanException carrying the finished targets and the
 * unfinished ones (collectResults).
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.dvcs.core.status.FileSystemEntry;
import com.miratra.dvcs.core.status.listing.DirectoryLister;
import lombok.SneakyThrows;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusScanner {
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.statusscanner");
    /**
     * Read once when the class loads and shared by every scanner; when false, untracked
     * directories are still reported but never descended into.
     */
    private static final boolean scanUntrackedDirectories = Settings.getBoolean("status.scanUntrackedDirectories", true);
    private final ClientFactory workingTreeConfig;
    private final FileLocation pathMapper;
    private final File gitDir;
    private final IndexTree nodeIndex;
    private final File excludesFile;
    private final boolean attributesSupported;
    private final boolean scanIgnored;
    private final boolean includeSubmodules;
    /**
     * Null outside macOS, otherwise the core.precomposeunicode value; passed unchanged to
     * DirectoryLister.list for every directory.
     */
    private final Boolean precomposeUnicode;
    private final FileStatusMap pathStatus;
    private final org.eclipse.jgit.util.FS fileSystem;
    private final CaseSensitivity caseSensitivity;
    private final ScanScope pathContext;

    /**
     * Fails with AppException when there is no working tree. core.ignorecase (default false) picks
     * the case sensitivity, and the same value goes to both the scope and the scanner so that path
     * matching agrees between them.
     */
    @SneakyThrows
    public static StatusScanner create(@NotNull StatusResult requested, RepoContext context, FilterContext filterContext) {
        Repository4 repo = context.getRepository();
        if (!repo.hasWorkingTree()) {
            throw new AppException("Repository has no working tree.");
        }

        Repository repository = repo.getJGitRepository();
        GitConfigAccess config = context.getConfigAccess();
        CaseSensitivity caseSensitivity = config.getBoolean2(repository, "core", "ignorecase", false) ? CaseSensitivity.CASE_INSENSITIVE : CaseSensitivity.CASE_SENSITIVE;
        ScanScope pathContext = new ScanScope(requested.getTargetDepths(), caseSensitivity);
        return new StatusScanner(pathContext, caseSensitivity, context, filterContext);
    }

    /**
     * Null-tolerant accessor: a path with no index node yields GitPath.EMPTY instead of null.
     */
    @NotNull
    public static GitPath getTreeState(IndexTreeNode node) {
        return node != null ? node.getGitPath() : GitPath.EMPTY;
    }

    /**
     * Returns a read-only view of the node's file children, or an empty set when the node or its
     * list is null, so callers can test isEmpty and iterate without null checks.
     */
    public static Collection getFileNodes(IndexTreeNode node) {
        if (node == null) {
            return Collections.emptySet();
        }
        List<FilePath> files = node.getFileChildren();
        return files != null ? Collections.unmodifiableCollection(files) : Collections.emptySet();
    }

    /**
     * Same contract as getFileNodes, but for directory children.
     */
    public static Collection getDirNodes(IndexTreeNode node) {
        if (node == null) {
            return Collections.emptySet();
        }
        List<FilePath> dirs = node.getDirChildren();
        return dirs != null ? Collections.unmodifiableCollection(dirs) : Collections.emptySet();
    }

    /**
     * Loads all per-repository state once. A failing exclude cache scan is logged and replaced by
     * an empty cache rooted at the working tree. A failing core.excludesfile lookup leaves
     * excludesFile null. An IOException while building the index tree is rethrown as AppException.
     */
    @SneakyThrows
    private StatusScanner(ScanScope pathContext,
                          CaseSensitivity caseSensitivity,
                          RepoContext context,
                          FilterContext filterContext) {
        Repository4 repo = context.getRepository();
        this.workingTreeConfig = context.getClientFactory();
        this.fileSystem = context.getEnvironment().getFileSystem();
        this.pathMapper = new FileLocation(repo.getWorkingTree());
        this.gitDir = repo.getGitDir();
        this.attributesSupported = context.isAttributesSupported();

        GitConfigAccess config = context.getConfigAccess();
        this.scanIgnored = Settings.getBoolean("status.scanIgnored", false);
        this.includeSubmodules = Settings.getBoolean("status.includeSubmodules", true);
        this.caseSensitivity = caseSensitivity;
        this.pathContext = pathContext;

        File rootDir = this.pathMapper.getRoot();
        IndexedRepository index = context.getIndexedRepository();
        StatusCache excludeCache;
        try {
            excludeCache = StatusCache.scan(index, config);
        } catch (AppException e) {
            excludeCache = StatusCache.empty(rootDir);
            LOG.error(e.getMessage());
        }

        Repository repository = repo.getJGitRepository();
        this.precomposeUnicode = Platform.isMacOS()
            ? config.getBoolean2(repository, "core", "precomposeunicode", false)
            : null;

        try {
            // A bare repository leaves nodeIndex null, which makes scan return null at once.
            if (!repository.isBare()) {
                this.nodeIndex = IndexTree.create(pathContext,
                    Assertions.assertNotNull(context.getIndexState()),
                    repository,
                    new FileSessionFactory(context.getEnvironment().getSessionSettings()),
                    config,
                    filterContext,
                    caseSensitivity,
                    context.getScanOptions());
            } else {
                this.nodeIndex = null;
            }
        } catch (IOException e) {
            throw new AppException(e);
        }

        File resolvedExcludes = null;
        try {
            resolvedExcludes = context.getConfigReader().getFile("core", null, "excludesfile", repo.getWorkingTree());
        } catch (IOException e) {
            LOG.error(e.getMessage());
        }
        this.excludesFile = resolvedExcludes;

        // Built last because it needs both the finished index tree and the exclude cache.
        this.pathStatus = FileStatusMap.create(index, this.nodeIndex, excludeCache, this.workingTreeConfig, caseSensitivity);
    }

    @NotNull
    public ScanScope getPathContext() {
        return this.pathContext;
    }

    /**
     * Requires scopeOverride to lie inside this scanner's scope. Every directory taken from the
     * queue adds at most one ScanTarget when processed, carrying the depth it actually reached. A
     * directory may get a second target later through pendingFiles.
     */
    @SneakyThrows
    public StatusResult scan(@NotNull ScanScope scopeOverride, @NotNull StatusHandler handler) {
        Assertions.assertTrue(this.pathContext.contains(scopeOverride));
        if (this.nodeIndex == null) {
            return null;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Starting scanning for " + scopeOverride + " (attributesSupported=" + this.attributesSupported + ")");
        }

        Warmup.prepare();
        try {
            // The ignore rules combine the working-tree root, info/exclude and core.excludesfile,
            // matching case-insensitively when core.ignorecase is set. These stacks are built
            // fresh per scan and handed down through the queued entries.
            GitIgnoreFile ignoreStack = GitIgnoreFile.load(this.pathMapper.getRoot(),
                new File(this.gitDir, "info/exclude"),
                this.excludesFile,
                this.caseSensitivity == CaseSensitivity.CASE_INSENSITIVE,
                this.scanIgnored,
                this.includeSubmodules);
            AttributesStack attrsStack = AttributesStack.open(this.pathMapper.getRoot(),
                this.attributesSupported,
                this.scanIgnored);

            List<ScanEntry> queue = new ArrayList<>();
            // A root with no requested depth starts at NONE; it is still visited so that targets
            // below it can be reached.
            ScanDepth rootDepth = scopeOverride.getDepth(FilePath.ROOT, false);
            // Root entry: not inherited-excluded, not queued for its own report, and listed from
            // disk.
            queue.add(new ScanEntry(FilePath.ROOT,
                rootDepth != null ? rootDepth : ScanDepth.NONE,
                ignoreStack,
                attrsStack,
                false,
                false,
                true));

            StatusResult result = new StatusResult();
            // directories whose own depth is reported once the queued child entry has been scanned
            Map<ScanEntry, FilePath> pendingFiles = new HashMap<>();

            while (!queue.isEmpty()) {
                ScanEntry entry = queue.get(0);
                // The stop check runs before the entry is removed, so the entry stopped on is
                // still queued and is counted among the unfinished targets.
                String message = handler.getStopReason(entry.path);
                if (message != null) {
                    Set<ScanTarget> partialResults = collectResults(queue, scopeOverride);
                    throw new PartialScanException(message, new HashSet<>(result.getTargets()), partialResults);
                }
                // A user cancellation aborts without any partial results.
                if (handler.isCancelled()) {
                    throw new CancelledException2();
                }
                // Removing from the front while scanEntry appends at the end makes the walk
                // breadth-first.
                queue.remove(0);

                try {
                    DescendResult descendResult = scanEntry(entry, scopeOverride, handler, queue);
                    // When this entry was the last child queued by a directory that wanted
                    // IMMEDIATES, that directory is upgraded only now. Example: "a" at IMMEDIATES
                    // queues "a/x" and "a/y", is recorded as FILES, and "a/y" is remembered; after
                    // "a/y" is scanned, (a, IMMEDIATES) is added.
                    FilePath pendingFile = pendingFiles.remove(entry);
                    if (pendingFile != null) {
                        result.add(new ScanTarget(pendingFile, ScanDepth.IMMEDIATES));
                    }

                    // A null result means no directory report was needed or no state could be
                    // derived, so no target is recorded.
                    if (descendResult == null) {
                        continue;
                    }

                    ScanDepth descendDepth;
                    if (descendResult == DescendResult.EMPTY) {
                        descendDepth = ScanDepth.NONE;
                    } else if (descendResult == DescendResult.FILES) {
                        descendDepth = ScanDepth.FILES;
                    } else {
                        Assertions.assertTrue(descendResult == DescendResult.IMMEDIATES_INTENDED);
                        // Only the last queued entry is checked: the queue is FIFO, so by the time
                        // it is scanned every earlier child of this directory has been too. The
                        // isParentOf test rejects an entry queued by some other directory when
                        // this one queued no children.
                        ScanEntry nextEntry = queue.size() > 0 ? queue.get(queue.size() - 1) : null;
                        ScanEntry filesEntry = nextEntry != null && entry.path.isParentOf(nextEntry.path) ? nextEntry : null;
                        if (filesEntry == null) {
                            descendDepth = ScanDepth.IMMEDIATES;
                        } else {
                            descendDepth = ScanDepth.FILES;
                            pendingFiles.put(filesEntry, entry.path);
                        }
                    }

                    result.add(new ScanTarget(entry.path, descendDepth));
                } catch (CancelledException2 e) {
                    if (!handler.isCancelled()) {
                        queue.add(0, entry);
                        String reason = e.getMessage();
                        if (reason == null) {
                            reason = "unknown";
                        }
                        Set<ScanTarget> partialResults = collectResults(queue, scopeOverride);
                        throw new PartialScanException(reason, new HashSet<>(result.getTargets()), partialResults);
                    }
                    throw e;
                }
            }

            return result;
        } catch (IOException e) {
            throw new AppException(e);
        }
    }

    public boolean hasIndex() {
        return this.nodeIndex.hasIndex();
    }

    /**
     * Processes one directory: fixes its effective depth, lists its children, reports its own
     * status and its files, queues child directories, and returns how deep it got. It returns null
     * when no directory report was required or none could be derived, and EMPTY when it stopped
     * without descending.
     */
    private DescendResult scanEntry(@NotNull ScanEntry entry,
                                    @NotNull ScanScope scopeOverride,
                                    @NotNull StatusHandler handler,
                                    @NotNull List<ScanEntry> queue) throws AppException {
        FilePath parentPath = entry.path;
        boolean parentExcluded = entry.inherited;
        GitIgnoreFile ignoreStack = entry.excludeRules;
        AttributesStack attrsStack = entry.attributes;

        File parentDir = this.pathMapper.getFile(parentPath);
        // A directory counts as excluded when its parent was excluded or its own ignore rule
        // matches it as a directory.
        boolean inheritedExcluded = parentExcluded || ignoreStack.isIgnored(parentPath, true);

        ScanDepth hasHit = scopeOverride.getDepth(parentPath, false);
        DirectoryListing childStatus = null;
        // When the requested depth is below IMMEDIATES but targets lie beneath, the children are
        // listed early. If any target child is not a directory in the merged listing (a file, or
        // absent), the depth is raised to IMMEDIATES so that child gets reported. Example: target
        // "a/b.txt" with no depth on "a" makes "a" IMMEDIATES.
        if (hasHit == null || !ScanDepth.includes(hasHit, ScanDepth.IMMEDIATES)) {
            Set<FilePath> children = scopeOverride.getTargetChildren(parentPath);
            if (!children.isEmpty()) {
                childStatus = new DirectoryListing(this.caseSensitivity);
                buildNodeStatus(parentDir,
                    parentPath,
                    entry.listFiles,
                    inheritedExcluded,
                    this.workingTreeConfig,
                    this.nodeIndex,
                    this.pathStatus,
                    childStatus,
                    this.precomposeUnicode);
                for (FilePath child : children) {
                    FileSystemEntry childStatusEntry = (FileSystemEntry)childStatus.get(child);
                    if (childStatusEntry == null || childStatusEntry.getKind() != FileKind.DIR) {
                        hasHit = ScanDepth.IMMEDIATES;
                        break;
                    }
                }
            }
        }

        // needsAttrs means this directory's own status must be reported, because it has a depth or
        // its parent queued it with descend set. attrsInScope means some target lies below it.
        // Every queued entry satisfies at least one of the two.
        boolean needsAttrs = hasHit != null || entry.descend;
        boolean attrsInScope = scopeOverride.leadsToTarget(parentPath);
        Assertions.assertTrue(needsAttrs || attrsInScope);
        ScanDepth effectiveScope = hasHit != null ? hasHit : ScanDepth.NONE;

        if (LOG.isDebugEnabled()) {
            LOG.debug("Descending into " + parentPath);
        }

        // Administrative directories recognised by the ignore stack are skipped before any listing
        // or report.
        if (ignoreStack.isAdminDirectory(parentDir)) {
            LOG.debug(" ... is admin.");
            return DescendResult.EMPTY;
        }

        // Listing is skipped only when no target lies below and no depth applies. Such an entry
        // must have needsAttrs, so it always returns before the child loop, which is why
        // childStatus may stay null here.
        boolean needsEntries = !attrsInScope && effectiveScope == ScanDepth.NONE;
        boolean usedChildStatus = !needsEntries;
        if (usedChildStatus && childStatus == null) {
            childStatus = new DirectoryListing(this.caseSensitivity);
            buildNodeStatus(parentDir,
                parentPath,
                entry.listFiles,
                inheritedExcluded,
                this.workingTreeConfig,
                this.nodeIndex,
                this.pathStatus,
                childStatus,
                this.precomposeUnicode);
        }

        boolean isDir = parentDir.isDirectory();
        // The excluded flag starts from the inherited one and becomes true when this directory is
        // ignored; queued children inherit it.
        boolean excluded = entry.inherited;
        if (inheritedExcluded) {
            excluded = true;
        } else if (this.pathStatus.isSubmodule(parentPath)) {
            StatusEntry statusEntry = getDirectoryStatus(parentPath,
                isDir,
                this.pathMapper,
                this.nodeIndex,
                ignoreStack,
                this.pathStatus,
                this.fileSystem);
            if (LOG.isDebugEnabled()) {
                LOG.debug(" Submodule status for " + parentPath + " is " + statusEntry);
            }
            if (statusEntry != null) {
                handler.onDirectory(statusEntry, effectiveScope);
            }
            return DescendResult.EMPTY;
        }

        // Entering is paired with the leave calls in the finally block under the same condition,
        // so every enter is undone even on an early return or an exception.
        if (usedChildStatus) {
            attrsStack = (AttributesStack)attrsStack.enter(parentPath);
            ignoreStack = (GitIgnoreFile)ignoreStack.enter(parentPath);
        }

        try {
            if (needsAttrs) {
                StatusEntry statusEntry = getDirectoryStatus(parentPath,
                    isDir,
                    this.pathMapper,
                    this.nodeIndex,
                    ignoreStack,
                    this.pathStatus,
                    this.fileSystem);
                if (LOG.isDebugEnabled()) {
                    LOG.debug(" Directory status for " + parentPath + " is " + statusEntry);
                }
                // No derivable state (for example a path that is not a directory on disk and has
                // no known children) ends this entry without a report or descent.
                if (statusEntry == null) {
                    return null;
                }
                handler.onDirectory(statusEntry, effectiveScope);
                FileStatus state = statusEntry.getState();
                // Nested roots, ignored directories and untracked directories (when scanning them
                // is disabled) are still reported above, but nothing beneath them is visited.
                if (state == FileStatus.NESTED_ROOT) {
                    LOG.debug(" ... is nested root.");
                    return DescendResult.EMPTY;
                }
                if (state == FileStatus.IGNORED) {
                    LOG.debug(" ... is ignored.");
                    return DescendResult.EMPTY;
                }
                if (state == FileStatus.UNTRACKED && !scanUntrackedDirectories) {
                    LOG.debug(" ... is untracked, but we do not want to descend into untracked directories.");
                    return DescendResult.EMPTY;
                }
                // Reported, but nothing below is targeted and no depth applies.
                if (!attrsInScope && effectiveScope == ScanDepth.NONE) {
                    return DescendResult.EMPTY;
                }
            }

            // Files are reported only when the depth includes FILES; child directories are queued
            // for their own report only when it includes IMMEDIATES.
            boolean showFiles = needsAttrs && ScanDepth.includes(effectiveScope, ScanDepth.FILES);
            boolean includeDirs = needsAttrs && ScanDepth.includes(effectiveScope, ScanDepth.IMMEDIATES);
            // Sorting by path makes the order of file reports and queued subdirectories
            // deterministic.
            for (FilePath candidate : (List<FilePath>)ListUtils.sort(childStatus.getPaths(), PathOrder.BY_PATH)) {
                FileSystemEntry childEntry = (FileSystemEntry)childStatus.get(candidate);
                // At the root, the administrative directory entry itself is passed over.
                if (parentPath.isRoot() && ignoreStack.isAdminDirectory(childEntry.getFile())) {
                    continue;
                }

                FilePath childPath = childEntry.getPath();
                FileKind childKind = childEntry.getKind();

                // The handler wrapped with this directory's path serves as the filter context for
                // comparing file content.
                if (showFiles && (childKind == FileKind.FILE || childKind == FileKind.SYMLINK)) {
                    List<FileStatus2> fileStatuses = createEntries(childPath,
                        childEntry,
                        this.nodeIndex,
                        ignoreStack,
                        attrsStack,
                        new PathStatusHandler(handler, handler, parentPath));
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(" File status for " + childPath + " is " + fileStatuses);
                    }
                    if (fileStatuses != null) {
                        for (FileStatus2 status : fileStatuses) {
                            handler.onFile(status);
                        }
                    }
                }

                // Child directories are queued only when they will be reported or lead to a
                // target. A child's exists flag becomes its listFiles flag, so a directory known
                // only from the index gets index placeholders but no on-disk entries.
                if (childKind == FileKind.DIR) {
                    FilePath childDirPath = FilePath.child(parentPath, childPath.getName());
                    if (!includeDirs && !scopeOverride.leadsToTarget(childDirPath)) {
                        continue;
                    }

                    ScanEntry childEntryModel = new ScanEntry(childDirPath,
                        null,
                        ignoreStack,
                        attrsStack,
                        excluded,
                        includeDirs,
                        childEntry.exists());
                    queue.add(childEntryModel);
                }
            }
        } finally {
            if (usedChildStatus) {
                ignoreStack.leave(parentPath);
                attrsStack.leave(parentPath);
            }
        }

        // The reached depth maps to what scan records: NONE gives EMPTY, FILES gives FILES, and
        // anything deeper gives IMMEDIATES_INTENDED. scan may store IMMEDIATES_INTENDED as FILES
        // until the directory's last queued child is done.
        if (!needsAttrs) {
            return null;
        }
        if (effectiveScope == ScanDepth.NONE) {
            return DescendResult.EMPTY;
        }
        if (effectiveScope == ScanDepth.FILES) {
            return DescendResult.FILES;
        }
        return DescendResult.IMMEDIATES_INTENDED;
    }

    /**
     * Prefers the index node's own path and falls back to the requested path when there is no node
     * or the node has no path.
     */
    private static FilePath resolveRepoPath(@NotNull FilePath fallback, @Nullable IndexTreeNode node) {
        return node != null && node.getPath() != null ? node.getPath() : fallback;
    }

    /**
     * Fills childStatus with a merged child listing. First come placeholders for children known to
     * the index tree and the status map, then, if fullScan, the real entries from DirectoryLister.
     * Real entries replace placeholders under the same key, and new on-disk children are added
     * only when the directory is not excluded.
     */
    private static void buildNodeStatus(File directory,
                                        FilePath repoPath,
                                        boolean fullScan,
                                        boolean inheritedExcluded,
                                        ClientFactory config,
                                        IndexTree nodeTree,
                                        FileStatusMap pathStatus,
                                        DirectoryListing childStatus,
                                        Boolean precomposeUnicode) throws AppException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(" Listing file system for " + directory);
        }
        // Placeholders must go in first so that the file system entries put afterwards take their
        // place.
        addChildren(nodeTree, pathStatus, repoPath, childStatus);
        HitResult hit = DirectoryLister.list(directory, repoPath, config, precomposeUnicode);
        if (LOG.isTraceEnabled()) {
            LOG.trace("  Result: " + describeStatus((FileSystemEntry)hit.getFirst()));
            List statuses = (List)hit.getSecond();
            if (statuses != null) {
                for (FileSystemEntry status : (List<FileSystemEntry>)statuses) {
                    LOG.trace("    " + describeStatus(status));
                }
            }
        }
        // When fullScan is false the lister result is used only for tracing, and only placeholders
        // remain.
        if (fullScan) {
            addStatuses((List<FileSystemEntry>)hit.getSecond(), childStatus, !inheritedExcluded);
        }
    }

    /**
     * Formats one lister entry for trace output; a null entry yields null.
     */
    private static String describeStatus(FileSystemEntry status) {
        if (status == null) {
            return null;
        }
        return "file=" + status.getFile()
            + " wtPath=" + status.getPath()
            + " type=" + status.getKind()
            + " exist=" + status.exists()
            + " canExecute=" + status.canExecute()
            + " creationTime=" + status.getCreationTime()
            + " lastModified=" + status.getLastModified()
            + " size=" + status.getSize()
            + " linkTarget=" + status.getLinkTarget();
    }

    /**
     * Each placeholder is keyed by the child path the node or map returns, while its own path is
     * rebuilt from repoPath and the child's name. Status-map children are always added as
     * directories.
     */
    private static void addChildren(IndexTree nodeTree,
                                    FileStatusMap pathStatus,
                                    FilePath repoPath,
                                    DirectoryListing status) {
        IndexTreeNode node = nodeTree.getNode(repoPath);
        for (FilePath child : (Collection<FilePath>)getFileNodes(node)) {
            status.put(child, new PendingEntry(FilePath.child(repoPath, child.getName()), FileKind.FILE));
        }
        for (FilePath child : (Collection<FilePath>)getDirNodes(node)) {
            status.put(child, new PendingEntry(FilePath.child(repoPath, child.getName()), FileKind.DIR));
        }
        for (FilePath child : (Set<FilePath>)pathStatus.getChildren(repoPath)) {
            status.put(child, new PendingEntry(FilePath.child(repoPath, child.getName()), FileKind.DIR));
        }
    }

    /**
     * With aggressive false, only children already present as placeholders are updated. Untracked
     * content inside an excluded directory therefore never enters the listing, while tracked files
     * there still get their real disk state. A null list adds nothing.
     */
    private static void addStatuses(List<FileSystemEntry> statuses,
                                    DirectoryListing status,
                                    boolean aggressive) {
        if (statuses == null) {
            return;
        }
        for (FileSystemEntry statusEntry : statuses) {
            FilePath wt = statusEntry.getPath();
            boolean exists = status.find(wt) != null;
            if (!aggressive && !exists) {
                continue;
            }
            status.put(wt, statusEntry);
        }
    }

    /**
     * Collects the targets left unfinished when a scan stops: each queued path that has its own
     * requested depth, plus the scope's targets lying below any queued path.
     */
    private static Set collectResults(List queue, ScanScope scopeOverride) {
        Set results = new HashSet<>();
        Set queued = new HashSet<>();
        for (Iterator iter = queue.iterator(); iter.hasNext(); ) {
            ScanEntry entry = (ScanEntry)iter.next();
            FilePath path = entry.path;
            queued.add(path);
            ScanDepth depth = scopeOverride.getDepth(path, false);
            if (depth == null) {
                continue;
            }
            ScanDepth scanDepth = (ScanDepth)Assertions.assertNotNull(depth);
            results.add(new ScanTarget(path, scanDepth));
        }
        results.addAll(scopeOverride.getTargetsBelow(queued, false, true));
        return results;
    }

    /**
     * Derives a directory state in priority order. An explicit status-map state wins. A path that
     * is not a directory on disk is MISSING when the index has children there, VERSIONED when only
     * the status map does, and otherwise yields null. A non-root directory on disk with no known
     * children is IGNORED, NESTED_ROOT or UNTRACKED, checked in that order. Anything else,
     * including the root, is VERSIONED.
     */
    private static StatusEntry getDirectoryStatus(FilePath repoPath,
                                                  boolean isDir,
                                                  FileLocation pathMapper,
                                                  IndexTree nodeTree,
                                                  GitIgnoreFile ignoreRoot,
                                                  FileStatusMap pathStatus,
                                                  org.eclipse.jgit.util.FS fileSystem) {
        IndexTreeNode treeNode = nodeTree.getNode(repoPath);
        FileStatus state = pathStatus.getStatus(repoPath);
        FileStatus computedState = null;
        if (state != null) {
            computedState = state;
        } else if (!isDir) {
            if (getFileNodes(treeNode).isEmpty() && getDirNodes(treeNode).isEmpty()) {
                if (!pathStatus.getChildren(repoPath).isEmpty()) {
                    computedState = FileStatus.VERSIONED;
                }
            } else {
                computedState = FileStatus.MISSING;
            }
        } else if (!repoPath.isRoot()
            && getFileNodes(treeNode).isEmpty()
            && getDirNodes(treeNode).isEmpty()
            && pathStatus.getChildren(repoPath).isEmpty()) {
            if (ignoreRoot.isIgnored(repoPath, true)) {
                computedState = FileStatus.IGNORED;
            } else if (isNestedRepository(pathMapper.getFile(repoPath), fileSystem)) {
                computedState = FileStatus.NESTED_ROOT;
            } else {
                computedState = FileStatus.UNTRACKED;
            }
        } else {
            computedState = FileStatus.VERSIONED;
        }

        if (computedState == null) {
            return null;
        }

        FilePath displayPath = resolveRepoPath(repoPath, treeNode);
        return new StatusEntry(displayPath,
            repoPath,
            computedState,
            getTreeState(treeNode));
    }

    /**
     * Produces the status rows for one file path. With no index node, or with a node that has no
     * mode and only child nodes, the file is untracked or ignored, and absent files give no rows.
     * Otherwise the index (or HEAD) id and mode describe the tracked side, and the on-disk file is
     * compared against it.
     */
    @NotNull
    private static List<FileStatus2> createEntries(@NotNull FilePath treePath,
                                                   @NotNull FileSystemEntry statusEntry,
                                                   IndexTree nodeTree,
                                                   GitIgnoreFile ignoreStack,
                                                   AttributesStack attrsStack,
                                                   FilterContext filterContext) {
        IndexTreeNode treeNode = nodeTree.getNode(treePath);
        FilePath displayPath = resolveRepoPath(treePath, treeNode);
        if (treeNode == null) {
            FileStatus2 entryStatus = createEntry(treePath,
                statusEntry,
                ignoreStack,
                displayPath,
                false);
            List result = entryStatus != null ? Collections.singletonList(entryStatus) : Collections.emptyList();
            return result;
        }

        // Index values take precedence over HEAD values for both mode and id.
        FileMode wtFileMode = treeNode.getIndexMode() != null ? treeNode.getIndexMode() : treeNode.getHeadMode();
        List conflictingStageChildren = treeNode.getConflictStages();
        if (wtFileMode == null) {
            List fileNodes = treeNode.getFileChildren();
            List dirNodes = treeNode.getDirChildren();
            // A node without a mode exists only as the parent of other nodes, so it must have
            // children.
            Assertions.assertTrue((fileNodes != null && fileNodes.size() > 0)
                || (dirNodes != null && dirNodes.size() > 0));
            FileStatus2 entryStatus = createEntry(treePath,
                statusEntry,
                ignoreStack,
                displayPath,
                conflictingStageChildren.size() > 0);
            List result = entryStatus != null ? Collections.singletonList(entryStatus) : Collections.emptyList();
            return result;
        }

        ObjectId wtId = treeNode.getIndexId() != null ? treeNode.getIndexId() : treeNode.getHeadId();
        // A node that has a mode must also have an id and a kind; otherwise a GraphException
        // naming its path is thrown.
        if (wtId == null) {
            throw new GraphException(treeNode.getPath().toString());
        }

        ObjectKind type = IndexTree.getKind(treeNode);
        if (type == null) {
            throw new GraphException(treeNode.getPath().toString());
        }

        // Skipped nodes yield no rows at all.
        if (treeNode.isSkipped()) {
            List result = Collections.emptyList();
            return result;
        }

        boolean assumeUnchanged = treeNode.isAssumeUnchanged();
        IndexStatus wtStatus = new IndexStatus(type,
            wtId,
            wtFileMode,
            IndexTree.getStage(treeNode),
            assumeUnchanged,
            getTreeState(treeNode));

        // A file present on disk and not replaced by a directory is compared with the tracked
        // content; a null comparison result means no difference was detected.
        if (statusEntry.exists() && statusEntry.getKind() != FileKind.DIR) {
            AttrResult flags = nodeTree.compare(treeNode,
                statusEntry,
                attrsStack.getTextAttribute(treePath),
                filterContext);
            FileStatusType contentStatus = null;
            // An index removal with the file still on disk reads as UNTRACKED. Assume-unchanged
            // overrides the comparison except to flag a detected change. With no difference, a
            // conflict still reads MODIFIED and a skipped kind reads SKIPPED. A detected
            // difference is CHANGED or MODIFIED depending on isChanged.
            if (type == ObjectKind.REMOVED) {
                contentStatus = FileStatusType.UNTRACKED;
            } else if (assumeUnchanged) {
                contentStatus = flags == null ? FileStatusType.ASSUMED_UNCHANGED : FileStatusType.ASSUMED_UNCHANGED_MODIFIED;
            } else if (flags == null) {
                if (type == ObjectKind.CONFLICTING) {
                    contentStatus = FileStatusType.MODIFIED;
                } else if (type == ObjectKind.SKIPPED) {
                    contentStatus = FileStatusType.SKIPPED;
                } else {
                    contentStatus = FileStatusType.UNCHANGED;
                }
            } else {
                contentStatus = flags.isChanged() ? FileStatusType.CHANGED : FileStatusType.MODIFIED;
            }

            boolean cleanSmudge = flags != null && flags.isCleanSmudge();
            boolean dirtySmudge = flags != null && flags.isDirtySmudge();
            boolean ignoredNeedsUpdate = flags != null && flags.isIgnoredNeedsUpdate();
            StatusFlags treeStatus = new StatusFlags(contentStatus,
                cleanSmudge,
                dirtySmudge,
                ignoredNeedsUpdate);

            List entries = new ArrayList<>();
            boolean hasConflictStages = conflictingStageChildren.size() > 0;
            // Pairs an added path with a removed sibling in the same directory among the conflict
            // stages. Each such sibling gets a MISSING row with zero size and time, and finding
            // one clears the conflict flag on the main row.
            for (IndexTreeNode child : (List<IndexTreeNode>)conflictingStageChildren) {
                ObjectKind childType = IndexTree.getKind(child);
                FilePath childPath = child.getPath();
                if (treePath.equals(childPath) || type != ObjectKind.ADDED || childType != ObjectKind.REMOVED || !treePath.getParent().equals(childPath.getParent())) {
                    continue;
                }

                ObjectId childId = child.getIndexId() != null ? child.getIndexId() : child.getHeadId();
                FileMode childMode = child.getIndexMode() != null ? child.getIndexMode() : child.getHeadMode();
                StatusFlags childTreeStatus = new StatusFlags(FileStatusType.MISSING, false, false, false);
                IndexStatus childIndexStatus = new IndexStatus(Assertions.assertNotNull(childType),
                    childId,
                    childMode,
                    IndexTree.getStage(child),
                    false,
                    GitPath.EMPTY);
                hasConflictStages = false;
                entries.add(new FileStatus2(childPath,
                    childPath,
                    false,
                    false,
                    childIndexStatus,
                    childTreeStatus,
                    0L,
                    0L));
            }

            // The main row is inserted first so it comes before any sibling rows.
            entries.add(0, new FileStatus2(displayPath,
                treePath,
                statusEntry.exists(),
                hasConflictStages,
                wtStatus,
                treeStatus,
                statusEntry.getSize(),
                statusEntry.getLastModified()));
            return entries;
        }

        // Tracked but absent on disk, or replaced by a directory: REMOVED when the index records a
        // removal, otherwise MISSING, with zero size and time.
        FileStatusType contentStatus;
        if (type == ObjectKind.REMOVED) {
            contentStatus = FileStatusType.REMOVED;
        } else {
            contentStatus = FileStatusType.MISSING;
        }

        StatusFlags treeStatus = new StatusFlags(contentStatus,
            false,
            false,
            false);
        List result = Collections.singletonList(new FileStatus2(displayPath,
            treePath,
            false,
            false,
            wtStatus,
            treeStatus,
            0L,
            0L));
        return result;
    }

    /**
     * Row for a path with no tracked content: null when absent on disk, otherwise UNTRACKED or
     * IGNORED as the ignore stack decides, with no index status.
     */
    private static FileStatus2 createEntry(FilePath treePath,
                                          FileSystemEntry statusEntry,
                                          GitIgnoreFile ignoreStack,
                                          FilePath displayPath,
                                          boolean hasConflictStages) {
        if (!statusEntry.exists()) {
            return null;
        }

        FileStatusType contentStatus = !ignoreStack.isIgnored(treePath, false)
            ? FileStatusType.UNTRACKED
            : FileStatusType.IGNORED;
        return new FileStatus2(displayPath,
            treePath,
            true,
            hasConflictStages,
            null,
            new StatusFlags(contentStatus, false, false, false),
            statusEntry.getSize(),
            statusEntry.getLastModified());
    }

    /**
     * Counts as a nested repository only if a git dir is found, the directory validates, and
     * opening it and resolving HEAD throws no IOException. HEAD resolving to null still counts,
     * and the opened repository is closed in every case.
     */
    private static boolean isNestedRepository(File dir, org.eclipse.jgit.util.FS fs) {
        File gitDir = Repository4.findGitDir(dir);
        if (gitDir == null) {
            return false;
        }
        if (!Repository4.isValidRepository(dir, fs)) {
            return false;
        }
        try {
            Repository nestedRepo = Repository4.open(dir, gitDir, fs);
            try {
                nestedRepo.resolve("HEAD");
            } finally {
                nestedRepo.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}
