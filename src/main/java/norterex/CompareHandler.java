/*
 * Reacts to annotate states that carry a revision by opening the changes view for that revision's
 * file in the target repository. The Object and Entry overloads both narrow to AnnotateState
 * before the typed checks run. handle assumes accepts has already returned true for the same
 * object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CompareHandler extends ChangeHandler {
    @NotNull
    private final RepositoryEntry2 target;
    @NotNull
    private final PanelGuard guard;
    @NotNull
    private final ModelConsumer diffSink;
    @NotNull
    private final WindowActions windowActions;
    @NotNull
    private final RootSettingsLookup settings;

    CompareHandler(@NotNull AnnotateState state, @NotNull RepositoryEntry2 target, @NotNull PanelGuard guard, @NotNull ModelConsumer diffSink,
                   @NotNull WindowActions windowActions, @NotNull RootSettingsLookup settings) {
        super(state);
        this.target = target;
        this.guard = guard;
        this.diffSink = diffSink;
        this.windowActions = windowActions;
        this.settings = settings;
    }

    protected boolean accepts(@NotNull AnnotateState state) {
        // The base class must accept the state, and a revision must also be present, because
        // handle needs one.
        return super.accepts(state) && state.getRevision() != null;
    }

    protected void handle(@NotNull AnnotateState state) {
        // notNull cannot fail here when accepts ran first, because accepts rejects a null
        // revision.
        ChangesView.show(Assertions.notNull(state.getRevision()), state.getFilePath(), target, guard, diffSink, windowActions, settings);
    }

    @Override
    protected boolean accepts(Entry entry) {
        // Any entry that is not an AnnotateState is rejected before the cast, so the cast cannot
        // throw.
        return entry instanceof AnnotateState && accepts((AnnotateState) entry);
    }

    @Override
    protected boolean accepts(Object o) {
        return o instanceof AnnotateState && accepts((AnnotateState) o);
    }

    @Override
    protected void handle(Object o) {
        // This unchecked cast would throw ClassCastException for any object that accepts did not
        // approve.
        handle((AnnotateState) o);
    }
}
