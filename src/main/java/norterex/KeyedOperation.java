/*
 * Runs one operation per repository location. The constructor fixes a set of locations and
 * getCommands reports their files. execute opens a view for each location and has the subclass's
 * process handle that location from its root. It then bundles the deferred UI actions that come
 * back into a single result that is applied later.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class KeyedOperation implements CommandConstants<RepositoryRef> {
    private final Set keys;

    protected KeyedOperation(Location key) {
        this(Collections.singleton(key));
        if (key == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    protected KeyedOperation(Set keys0) {
        if (keys0 == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The set is copied, so later changes to the caller's set do not change which
            // locations run; duplicates collapse, and iteration follows HashSet order, not the
            // caller's order.
            keys = new HashSet(keys0);
        }
    }

    @NotNull
    @Override
    public final Set getCommands() {
        Set commands = LocationUtil.getFiles(keys);
        if (commands == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return commands;
        }
    }

    @Override
    public final ActionListener execute(
            @NotNull RepositoryRef repoRef,
            @NotNull OutputSink output,
            @NotNull CommandCallback sink,
            @NotNull FailureHandler failureHandler,
            @NotNull CancellationChecker cancellationChecker
    ) throws AppException {
        if (repoRef == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (output == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (sink == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (failureHandler == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (cancellationChecker == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {

            List operationResults = new ArrayList();

            for (Iterator iterator = new CheckedIterable(keys, failureHandler).iterator(); iterator.hasNext(); ) {
                Location location = (Location) iterator.next();
                RepositoryView view = repoRef.openView(location);

                try {
                    // Each location is processed from its ROOT path. The view is disposed in
                    // finally even when process throws; in that case the exception propagates and
                    // the results gathered so far are not returned.
                    ActionListener result = this.process(new RepositoryFile(location, FilePath.ROOT), view, output, sink, failureHandler, cancellationChecker);
                    // A null return means that location needs no later UI step; for example, with
                    // two locations where only one returns an action, the bundle holds one action.
                    if (result != null) {
                        operationResults.add(result);
                    }
                } finally {
                    view.dispose();
                }
            }

            // The bundle defers all UI work until it is applied with a window.
            return new OperationResults(this, operationResults);
        }
    }

    protected abstract ActionListener process(
            RepositoryEntry2 entry,
            RepositoryView view,
            OutputSink output,
            CommandCallback callback,
            FailureHandler failureHandler,
            CancellationChecker cancellationChecker
    ) throws AppException;
}
