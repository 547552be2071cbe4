/*
 * Repository operation that flips the assume-unchanged flag per file. It scans the status of the
 * given paths, and an AssumeUnchangedCollector splits them into files to mark and files to unmark.
 * Each non-empty group is sent to the index commands, and both groups are then reported for a file
 * refresh.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

final class ToggleAssumeUnchangedOperation extends RepositoryOperation {
    public ToggleAssumeUnchangedOperation(final Collection collection) {
        super(collection);
    }

    @Override
    protected void process(final List list, final RepositoryView view, final OutputSink outputSink, final CommandResultHandler commandResultHandler, final FailureHandler failureHandler, final CancellationChecker cancellationChecker) {
        commandKey.debug("Toggle assume-unchanged " + list);
        final List list2 = new ArrayList();
        final List list3 = new ArrayList();
        final StatusResult paths = StatusResult.of(list);
        // A mutable copy of the paths, which the collector drains as it visits them. Paths the
        // scan never reports are neither marked nor unmarked.
        final HashSet set = new HashSet(list);
        final StatusScanner scanner = StatusScanner.create(paths, view.getWorkingTree(), new CancellationAdapter(cancellationChecker));
        // Argument order matters: list3 receives the paths to unmark and list2 the paths to mark.
        scanner.scan(scanner.getPathContext(), new AssumeUnchangedCollector(this, cancellationChecker, set, list3, list2));
        final OutputHandler status = outputSink.getStatus();
        // The index is changed only for a non-empty group, so an all-marked selection makes only
        // the unmark call.
        if (list2.size() > 0) {
            view.getIndexCommands().setAssumeUnchanged(list2, true, status);
        }
        if (list3.size() > 0) {
            view.getIndexCommands().setAssumeUnchanged(list3, false, status);
        }
        // Both lists are reported, even when empty, so the files view refreshes the changed paths.
        commandResultHandler.onCollectionResult(list2, RefreshMode.FILES, false);
        commandResultHandler.onCollectionResult(list3, RefreshMode.FILES, false);
    }
}
