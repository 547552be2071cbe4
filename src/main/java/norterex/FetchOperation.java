/*
 * Fetches each repository keyed in the remotes map and can then merge or rebase the fetched
 * commits and update submodules. The constructor hands the map's keys to KeyedOperation and stores
 * the flags. process runs once per repository entry: it finds the entry's RemoteState by location
 * and fetches from either a local repository or a configured remote. A PullPlanner then applies
 * the pull, submodules are updated, and a full refresh is requested when the repository's scan
 * fingerprint changed. The SubmoduleCallback is told to continue at the end of each entry.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FetchOperation extends KeyedOperation {

    private static final Logger2 logger = LoggerFactory.getLogger("norterex.core.fetch");

    @NotNull
    private final Map remotes;
    private final boolean mergeAfterFetch;

    /**
     * Passed unchanged to PullPlanner.create on both fetch paths; null is allowed.
     */
    @Nullable
    private final Boolean rememberDefault;

    private final boolean updateSubmodules;
    private final boolean initSubmodules;

    @NotNull
    private final OperationContext settings;

    @NotNull
    private final SubmoduleCallback history;

    /**
     * Forwarded only on the remote-configuration path; the local-fetch path always passes false.
     */
    private final boolean remember;

    @Nullable
    private final SessionContext sessionContext;

    public FetchOperation(@NotNull Map remotes, boolean mergeAfterFetch, @Nullable Boolean rememberDefault, boolean updateSubmodules, boolean initSubmodules, @NotNull OperationContext settings, @NotNull SubmoduleCallback history, boolean remember, @Nullable SessionContext sessionContext) {
        super(remotes.keySet());
        if (remotes == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        if (history == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }
        // A merge after fetching needs a session context, so mergeAfterFetch set to true without
        // one fails here.
        Assertions.require(!mergeAfterFetch || sessionContext != null);
        this.mergeAfterFetch = mergeAfterFetch;
        this.rememberDefault = rememberDefault;
        this.updateSubmodules = updateSubmodules;
        this.remotes = remotes;
        this.initSubmodules = initSubmodules;
        this.settings = settings;
        this.history = history;
        this.remember = remember;
        this.sessionContext = sessionContext;
    }

    @Override
    @Nullable
    protected ActionListener process(@NotNull RepositoryEntry2 entry, @NotNull RepositoryView repository, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler handler, @NotNull CancellationChecker cancellation) throws AppException {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (output == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (handler == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (cancellation == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }

        // The map keys are the locations handed to super, so the lookup uses the entry's location
        // and the state must be present.
        RemoteState state = (RemoteState) remotes.get(entry.getLocation());
        Assertions.require(state);
        FetchOperation.logger.info("Fetch " + entry + " (remote=" + state + ";updateSubmodules=" + updateSubmodules + ";initializeSubmodules=" + this.initSubmodules + ";remember=" + remember + ")");
        OutputHandler outputHandler = output.getStatus();
        OwnerWindow owner = settings.getCallback();
        // Taken before any fetch, then compared at the end to decide whether the entry needs a
        // full refresh.
        ScanFingerprint before = ScanFingerprint.of(repository.getRepository());
        PullState pullState = PullState.of(repository);

        PullPlanner planner;
        Remote remote = (Remote) Assertions.require(state.getRemote());
        // Enabled remotes are fetched from the local repository given by asLocal; all others use
        // their remote configuration.
        if (remote.isEnabled()) {
            UnbornRef unborn = remote.asLocal();
            handler.setStatus(Strings2.translate("Fetching new commits from " + unborn.getUrl()));
            CommitInfo head = unborn.getRepository();
            // The planner is named after the local repository's commit text, and remember is
            // forced to false on this path.
            planner = PullPlanner.create(new RemoteName(head.toString()), repository, rememberDefault, false, sessionContext);
            repository.getLocalFetchRunner().fetch(head, outputHandler, handler, cancellation);
        } else {
            RemoteConfig config = remote.asRemote();
            Assertions.require(config);
            handler.setStatus(Strings2.translate("Fetching new commits from " + config.getUrl().toText()));
            planner = PullPlanner.create(config.asNameSource(), repository, rememberDefault, remember, sessionContext);
            // The upstream from this repository's PullState is passed to the remote fetch.
            repository.getFetchRunner().fetch(config, null, pullState.getUpstream(), false, outputHandler, handler);
        }

        // The updater is created before the merge step but run after it; it is null when submodule
        // updates are off.
        SubmoduleUpdater updater = updateSubmodules ? SubmoduleUpdater.create(repository.getLocation(), RepositoryManager.of(repository), settings, history) : null;
        if (mergeAfterFetch) {
            planner.execute(repository, output, owner, cancellation);
        }

        SubmoduleUpdater.updateIfPresent(updater, null, true, true, output, callback, handler, cancellation);

        // Any change from fetching, pulling or updating submodules triggers a FULL refresh for
        // this entry.
        if (!before.equals(ScanFingerprint.of(repository.getRepository()))) {
            callback.onResult(entry, RefreshMode.FULL, false);
        }

        history.onContinue(entry.getLocation(), entry.getPath());

        // No follow-up listener is returned.
        return null;
    }
}
