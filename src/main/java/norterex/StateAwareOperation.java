/*
 * A repository action that is allowed only when the selection's snapshot holds a single entry in
 * one of four states. When allowed, it runs the given command handler on that entry with the
 * filter context's history model and settings.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class StateAwareOperation extends RepositoryAction<RepositorySelection> {
    /**
     * Unchanged, added, modified and untracked entries are allowed; any other state makes
     * isAllowed return false.
     */
    private static final Set ALLOWED_STATES = EntryState.setOf(new EntryState[]{
            EntryState.UNCHANGED,
            EntryState.ADDED,
            EntryState.MODIFIED,
            EntryState.UNTRACKED
    });

    private final CommandHandler handler;

    public StateAwareOperation(@NotNull RepositorySelection repo, @NotNull CommandHandler handler0, @NotNull FilterContext filterContext) {
        super(repo, filterContext);
        if (repo == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (handler0 == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (filterContext == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            handler = handler0;
            // The action registers itself with the selection only after all three arguments pass
            // their checks and the handler field is set.
            repo.addListener(this);
        }
    }

    protected boolean isAllowed(@NotNull RepositorySelection repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RepositorySnapshot state = repository.getSnapshot();
            // Both conditions must hold: a selection of two allowed entries is refused, and so is
            // a single entry in any other state.
            return state.isSingle() && state.isAnyOf(ALLOWED_STATES);
        }
    }

    @Override
    protected void perform(@NotNull RepositorySelection repository) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            RepositoryEntry2 entry = (RepositoryEntry2) Assertions.assertNotNull(repository.getSnapshot().getSingle());
            // getSingle is asserted non-null, which relies on isAllowed having checked isSingle;
            // the handler's second argument is passed as null.
            handler.execute(entry, null, filterContext.getHistoryModel(), filterContext.getSettings());
        }
    }
}
