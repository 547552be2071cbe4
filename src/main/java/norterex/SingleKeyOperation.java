/*
 * Narrows RepositoryOperation to exactly one entry. The base class groups that entry into a single
 * location holding one path. The list-based process then unpacks that path and calls the
 * single-path process that subclasses implement.
 */
package norterex;

import java.util.Collections;
import java.util.List;

public abstract class SingleKeyOperation extends RepositoryOperation {
    protected SingleKeyOperation(RepositoryEntry2 entry) {
        super(Collections.singleton(entry));
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    protected abstract void process(
            FilePath path,
            RepositoryView view,
            OutputSink output,
            CommandResultHandler resultHandler,
            FailureHandler failureHandler,
            CancellationChecker cancellationChecker
    ) throws AppException;

    @Override
    protected final void process(
            List paths,
            RepositoryView view,
            OutputSink output,
            CommandResultHandler resultHandler,
            FailureHandler failureHandler,
            CancellationChecker cancellationChecker
    ) throws AppException {
        // Exactly one path is expected, because the constructor supplied one entry and grouping
        // one entry yields one location with one path.
        Assertions.assertTrue(paths.size() == 1);
        process((FilePath) paths.get(0), view, output, resultHandler, failureHandler, cancellationChecker);
    }
}
