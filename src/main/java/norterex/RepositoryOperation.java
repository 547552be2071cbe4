/*
 * Runs an operation over arbitrary repository entries. execute groups their paths by location and
 * sorts the locations. For each location it opens a view and hands the subclass's process the full
 * path list, with a GroupSink bound to that location. getCommands reports the distinct location
 * files, and no deferred UI action is produced.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for operations on a collection of {@link RepositoryEntry2}s, processed grouped by location.
 */
public abstract class RepositoryOperation implements CommandConstants<RepositoryRef> {
    private final Collection entries;

    protected RepositoryOperation(Collection entries0) {
        if (entries0 == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            entries = entries0;
        }
    }

    @NotNull
    @Override
    public final Set getCommands() {
        // Several entries in one location contribute its file once, because the set drops
        // duplicates.
        Set commands = new HashSet();

        RepositoryEntry2 entry;
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); commands.add(entry.getLocation().getFile())) {
            entry = (RepositoryEntry2) iterator.next();
        }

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
            // Paths keep their entry order within each location; a path that appears in two
            // entries appears twice in the list.
            Map entriesByKey = new HashMap();

            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                RepositoryEntry2 entry = (RepositoryEntry2) iterator.next();
                Location loc = entry.getLocation();
                List locations = (List) entriesByKey.get(loc);
                if (locations == null) {
                    locations = new ArrayList();
                    entriesByKey.put(loc, locations);
                }
                locations.add(entry.getPath());
            }

            List locations1 = new ArrayList(entriesByKey.keySet());
            // Sorting matters because HashMap key order is unspecified. For example, entries
            // (L2,p1), (L1,p2), (L2,p3) give L1:[p2] and then L2:[p1,p3] when L1's file compares
            // lower.
            Collections.sort(locations1, new KeyNameComparator(this));
            // The batch iterator is also passed to process as its failure handler, so failures
            // while processing a location go to the same object that walks the locations.
            CommitBatchIterator resultIterator = new CommitBatchIterator(locations1, failureHandler);

            while (resultIterator.hasNext()) {
                Location loc = (Location) resultIterator.next();
                // A fresh GroupSink per location lets process report bare paths, which are
                // attached to that location.
                GroupSink wrapper = new GroupSink(this, sink, loc);
                RepositoryView view = repoRef.openView(loc);

                try {
                    // The view is disposed in finally, so an exception from process still releases
                    // it before propagating.
                    process(ListUtil.toList((Collection) entriesByKey.get(loc)), view, output, wrapper, resultIterator, cancellationChecker);
                } finally {
                    view.dispose();
                }
            }

            // Null tells the caller there is no follow-up UI action for this operation.
            return null;
        }
    }

    protected abstract void process(
            List paths,
            RepositoryView view,
            OutputSink output,
            CommandResultHandler resultHandler,
            FailureHandler failureHandler,
            CancellationChecker cancellationChecker
    ) throws AppException;
}
