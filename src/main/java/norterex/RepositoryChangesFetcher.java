/*
 * Loads the before and after contents of one changed file and compares them as text. load opens a
 * command factory for the provider's repository, asks the provider for the content blobs, and
 * builds a compare result with the configured diff options. The factory is closed and the elapsed
 * time logged at debug level once the blobs have been requested, whatever the outcome.
 * Cancellation exceptions become CancelledException, and other application failures become
 * IOException.
 */
package norterex;

import java.io.IOException;

import org.tmatesoft.hg.util.CancelledException;

final class RepositoryChangesFetcher implements ChangesSource {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.preview");
    private final CommandFactoryProvider loader;
    private final ContentLoader reader;
    private final RepositoryProvider3 source;
    private final DiffOptions options;

	public RepositoryChangesFetcher(RepositoryProvider3 source, CommandFactoryProvider loader, ContentLoader reader, DiffOptions options) {
        // Each null argument is rejected, with its position in the message.
        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (loader == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (reader == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (options == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.source = source;
            this.loader = loader;
            this.reader = reader;
            this.options = options;
        }
    }

    public FilePath getChanges() {
        return this.source.getChanges();
    }

    public ChangesContent load(CancellationChecker checker) throws IOException, CancelledException {
        Location location = this.source.getRepository();

        CommandFactory2 commandFactory;
        try {
            // A factory creation failure surfaces as IOException before timing starts, so nothing
            // needs closing.
            commandFactory = this.loader.create(location);
        } catch (AppException e) {
            throw new IOException(e);
        }

		long startTime = System.currentTimeMillis();

		try {
            ContentBlob[] blobs = this.source.loadDiffs(commandFactory, checker);
            // A null blob array from the provider is passed on as a null result.
            if (blobs == null) {
                return null;
            } else {
                // Index 0 is the base side and index 1 the next side, so the array needs at least
                // two entries.
                ContentBlob baseContent = blobs[0];
                ContentBlob nextContent = blobs[1];
                RepositoryFile repositoryFile = new RepositoryFile(location, this.source.getChanges());
                // The same text format is loaded twice for the same file, once for each side of
                // the comparison.
                CompareResult result = CompareResult.create(this.reader.loadTextFormat(repositoryFile, false), this.reader.loadTextFormat(repositoryFile, false), baseContent, nextContent, this.options, checker);
                return new ChangesContent(result, ContentMarker.NONE, ContentMarker.NONE);
            }
        } catch (OperationCancelledException e) {
            throw new CancelledException();
        } catch (CancelledWrapperException e) {
            throw new CancelledException();
        } catch (AppException e) {
            log.error(e.getMessage(), e);
            // The full exception is logged with its stack trace, but only its message travels on
            // in the IOException.
            throw new IOException(e.getMessage());
        } finally {
            // Runs after success, cancellation or failure; for example, a load that starts at 1000
            // ms and ends at 1120 ms logs "took 120ms".
            commandFactory.close();
			long endTime = System.currentTimeMillis();
			if (log.isDebugEnabled()) {
				log.debug("Reading repository contents for " + this.getChanges() + " took " + (endTime - startTime) + "ms.");
            }
        }
    }

}
