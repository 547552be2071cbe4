/*
 * Gathers the per-line output of a Mercurial annotate into a BlameData. The factory reports the
 * path as a message before any line arrives. Each line callback fetches the commit info for its
 * changeset index through the session once, caches it, reports progress, and stores the line with
 * its commit.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgBlameInspector;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.util.Path;

final class BlameCollector implements HgBlameInspector {
    @NotNull
    private final AppConstants session;
    @NotNull
    private final FailureHandler failureHandler;
    private final int limit;
    /**
     * Keyed by changeset index, so the session is asked once per changeset however many lines it
     * owns.
     */
    private final Map<Integer, CommitInfo3> commits = new HashMap<>();
    private final BlameData result = new BlameData();

    private BlameCollector(@NotNull AppConstants session, int limit, @NotNull FailureHandler failureHandler) {
        this.session = session;
        this.limit = limit;
        this.failureHandler = failureHandler;
    }

    @NotNull
    static BlameCollector create(@NotNull AppConstants session, @NotNull Path path, int limit, @NotNull FailureHandler failureHandler) {
        failureHandler.report("Annotating " + path);
        return new BlameCollector(session, limit, failureHandler);
    }

    @Override
    public void line(int lineNumber, int changesetIndex, Nodeid changeset, int originLineNumber, byte[] content) {
        CommitInfo3 commit = commits.get(changesetIndex);
        if (commit == null) {
            commit = session.getCommitInfo(changesetIndex);
            commits.put(changesetIndex, commit);
            // Progress is reported against limit + 1, once for each distinct changeset.
            failureHandler.report(changesetIndex, limit + 1);
        }
        result.setLine(lineNumber, commit, content);
    }

    @NotNull
    BlameData getResult() {
        return result;
    }
}
