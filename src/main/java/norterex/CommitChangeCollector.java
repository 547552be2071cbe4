/*
 * Gathers changed-file nodes during a status scan. Each reported status whose working-copy part
 * passes the filter becomes a ChangedFileNode, and the gathered nodes are turned into a
 * ChangedFileList on request.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

final class CommitChangeCollector {
    private final List changes;
    private final List excluded;
    private final StatusPredicate filter;
    private final IgnoreMarker scanner;

    public CommitChangeCollector(@NotNull StatusPredicate filter, @NotNull IgnoreMarker scanner) {
        this.changes = new ArrayList();
        this.excluded = new ArrayList();
        this.filter = filter;
        this.scanner = scanner;
    }

    /**
     * Statuses the filter rejects are dropped without notice; accepted ones are appended in call
     * order, with no check for repeats.
     */
    public void collect(RepositoryStatus status, Location location) {
        WorkingCopyStatus wtStatus = status.getWtStatus();
        if (!this.filter.matches(wtStatus)) {
            return;
        }

        RepositoryFile file = new RepositoryFile(location, status.getPath());
        FileState state = wtStatus.getState();
        ChangedFileNode node = new ChangedFileNode(file, state);
        this.changes.add(node);
    }

    public ChangedFileList toChangeList() {
        return ChangedFileList.of(this.changes, this.excluded);
    }
}
