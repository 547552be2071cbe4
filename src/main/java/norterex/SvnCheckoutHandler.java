/*
 * Applies checkout-style edit events to an EditSession, mostly by moving its NodeCursor to a path
 * and changing the node there. startSession builds the session from the constructor's settings
 * plus the progress listener and first-fetch flag set before it runs. Every method except
 * closeSession dereferences session, so startSession must come first. A fetched delta is held in
 * pendingDelta, and getDelta prefers it until a structural change clears it.
 */
package norterex;

import java.io.InputStream;

import org.tmatesoft.svn.core.SVNPropertyValue;

public class SvnCheckoutHandler implements SessionHandler {
    // config
    private final DeltaFactory deltaFactory;
    private final SvnRemoteState remoteState;
    private final boolean allowEmpty;
    private final boolean overwrite;
    private final boolean keepLocal;
    private final boolean dryRun;
    private final ConfigOptions options;

    /**
     * Null until startSession runs; each later startSession call replaces it.
     */
    private EditSession session;
    /**
     * Set by fetchDelta. It is cleared by removePath, createFile, finishDirectory and endSession,
     * but not by openPath, the writeDelta methods or startSession.
     */
    private DeltaData pendingDelta;
    private boolean firstFetch;
    private ProgressListener progressListener;

    public SvnCheckoutHandler(DeltaFactory deltaFactory, SvnRemoteState remoteState,
                              boolean allowEmpty, boolean overwrite, boolean keepLocal, boolean dryRun,
                              ConfigOptions options) {
        this.deltaFactory = deltaFactory;
        this.remoteState = remoteState;
        this.allowEmpty = allowEmpty;
        this.overwrite = overwrite;
        this.keepLocal = keepLocal;
        this.dryRun = dryRun;
        this.options = options;
        this.session = null;
        this.pendingDelta = null;
        this.progressListener = null;
    }

    /**
     * Moves the cursor to the path before asking the session to remove it, then drops any pending
     * delta.
     */
    @Override
    public void removePath(String path, boolean exists, boolean childType) {
        NodeCursor cursor = session.getCursor();
        cursor.moveTo(path);
        session.remove(path);
        pendingDelta = null;
    }

    /**
     * Finishes the session first, then the cursor's current node, and drops any pending delta.
     */
    public void endSession() {
        session.finish();
        session.getCursor().finishNode();
        pendingDelta = null;
    }

    /**
     * Inserts a new FILE node at the path unless checkExists reports one already there. Setting
     * replace requires an existing node, while isDir forbids one; either violation raises
     * MAYBE_ISSUE4129.
     */
    @Override
    public void createFile(String path, boolean replace, boolean isDir) {
        NodeCursor cursor = session.getCursor();
        cursor.moveTo(path);
        TreeEntry node = cursor.getNode();
        if (!checkExists(path, replace, isDir, node)) {
            cursor.insert();
            cursor.getNode().setMode(FileMode2.FILE);
            cursor.getNode().setPath(path);
        }
        pendingDelta = null;
    }

    public void finishDirectory() {
        session.getCursor().finishNode();
        pendingDelta = null;
    }

    /**
     * Treats the node as existing when node.isValid() is false. It throws when an existing node is
     * required but absent, or when isDirectory is set and the node exists. Otherwise it returns
     * the flag, and true tells the caller to skip insertion.
     */
    private boolean checkExists(String path, boolean shouldExist, boolean isDirectory, TreeEntry node) {
        boolean exists = !node.isValid();
        if (shouldExist && !exists) {
            logDiagnostics();
            throw new CommandException(ErrorCode.MAYBE_ISSUE4129,
                    describeKind(node) + " " + path + " doesn't exist but should");
        }
        if (isDirectory && exists) {
            logDiagnostics();
            throw new CommandException(ErrorCode.MAYBE_ISSUE4129,
                    describeKind(node) + " " + path + " exists but shouldn't");
        }
        return exists;
    }

    /**
     * Logs the repository state and the entries of the current directory for diagnosing path mismatches.
     */
    private void logDiagnostics() {
        // Everything is caught and logged, so a failure here cannot replace the CommandException
        // the caller throws next.
        try {
            Preconditions.getLogger().debug("Remote=" + remoteState.getRemote()
                    + ", latestFetchedRevision=" + remoteState.getLatestFetchedRevision()
                    + ", firstFetch=" + firstFetch
                    + ", detachedState=" + deltaFactory.getDetachedState()
                    + ", hasIndex=" + (!deltaFactory.isBare() && !deltaFactory.isDetached())
                    + ", bare=" + deltaFactory.isBare()
                    + ", compatibilityMode=" + deltaFactory.isCompatibilityMode());

            NodeCursor cursor = session.getCursor();
            // Rewinds the cursor and lists entry paths until next yields one whose isValid is
            // true. This moves the cursor away from the node that was checked.
            cursor.rewind();
            StringBuilder sb = new StringBuilder();
            for(;;) {
                cursor.next();
                TreeEntry ent = cursor.getNode();
                if (ent.isValid()) {
                    break;
                }
                sb.append(ent.getPath()).append('\n');
            }
            Preconditions.getLogger().debug("Current directory contents: " + sb);
        }
        catch (Throwable ex) {
            Preconditions.getLogger().error(ex.getMessage(), ex);
        }
    }

    private String describeKind(TreeEntry node) {
        return node.getMode().isFile() ? "File" : "Directory";
    }

    /**
     * Replaces the node at the path with the empty entry and finishes it; pendingDelta is left as
     * it is.
     */
    @Override
    public void openPath(String path) {
        NodeCursor cursor = session.getCursor();
        cursor.moveTo(path);
        cursor.set(TreeEntry.EMPTY_ENTRY);
        cursor.finishNode();
    }

    public void writeDelta(DeltaData data) {
        session.getCursor().getNode().setObjectId(data);
    }

    /**
     * Returns the delta from the last fetchDelta if one is pending; otherwise reads the object id
     * of the cursor's current node.
     */
    @Override
    public DeltaData getDelta() {
        if (pendingDelta != null) {
            return pendingDelta;
        }
        return session.getCursor().getNode().getObjectId();
    }

    /**
     * Fetches through the cursor before closing the session if it is still open; the fetched delta
     * stays in pendingDelta.
     */
    @Override
    public void fetchDelta() {
        pendingDelta = session.getCursor().fetch();
        if (session.isOpen()) {
            session.close();
        }
    }

    /**
     * Stores data built from the byte slice on the current node without clearing pendingDelta, so
     * getDelta may still return an earlier fetch.
     */
    public void writeDeltaBytes(byte[] bytes, int offset, int length) {
        DeltaData data = deltaFactory.fromBytes(bytes, offset, length);
        session.getCursor().getNode().setObjectId(data);
    }

    public void writeDeltaStream(InputStream data, long length) {
        DeltaData delta = deltaFactory.fromStream(data, length);
        session.getCursor().getNode().setObjectId(delta);
    }

    public boolean isActive() {
        return session.isOpen();
    }

    @Override
    public void setFileProperty(String name, SVNPropertyValue property) {
        session.getCursor().setProperty(name, property);
    }

    @Override
    public void setDirectoryProperty(String name, SVNPropertyValue property) {
        session.getDirectory().setProperty(name, property);
    }

    /**
     * Read only by startSession, so a listener set afterwards reaches the next session, not the
     * current one.
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Copied into the session only at startSession, though logDiagnostics reports the current
     * value.
     */
    public void setFirstFetch(boolean firstFetch) {
        this.firstFetch = firstFetch;
    }

    /**
     * The only method that tolerates being called before startSession.
     */
    public void closeSession() {
        if (session != null) {
            session.close();
        }
    }

    public void flush() {
        session.getCursor().flush();
    }

    public WorkingState getWorkingState() {
        return session.getCursor().getWorkingState();
    }

    /**
     * Chooses how to open the session. With no copy source, a copy revision other than -1 selects
     * openReplace, and -1 selects openAdd with the commit also used as the source. With a copy
     * source, openCopy is used. The cursor's current node is then finished.
     */
    public void startSession(CommitStats commit, long editRevision, String copyFrom, long copyRevision) {
        session = new EditSession(deltaFactory, remoteState, allowEmpty, overwrite, keepLocal, dryRun, true,
                options);
        if (progressListener != null) {
            session.setProgressListener(progressListener);
        }
        session.setFirstFetch(firstFetch);

        if (copyFrom == null) {
            if (copyRevision != -1) {
                session.openReplace(commit, editRevision, commit, copyRevision);
            }
            else {
                session.openAdd(commit, editRevision, commit, copyRevision);
            }
        }
        else {
            session.openCopy(commit, editRevision, copyFrom, copyRevision);
        }
        session.getCursor().finishNode();
    }

    public void setNode(TreeEntry treeEntry) {
        session.getCursor().set(treeEntry);
    }
}
