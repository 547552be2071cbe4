package norterex;

import org.jetbrains.annotations.NotNull;

/** The actions of a Mercurial log window on its selected changeset: change its phase, switch the working copy to it. */
final class HgLogActionRegistry extends AbstractActionRegistry {
    HgLogActionRegistry(@NotNull ActionRegistry host, @NotNull RevisionSelection selection, @NotNull ActionContext context) {
        super(host);
        register(GraphActions.phaseChange, new ChangePhaseAction(selection, context));
        register(GraphActions.checkOut, new RebaseAction3(selection, context));
    }
}
