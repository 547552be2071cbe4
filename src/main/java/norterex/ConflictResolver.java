/*
 * Asks the user whether to mark a conflicted file resolved, either after an in-app merge or once
 * an external solver has started. On confirmation it registers a resolve operation for that single
 * file with the command registry. Both dialog handlers call back into markResolved, and only the
 * in-app path also runs a follow-up callback.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

final class ConflictResolver implements ConflictSolver {
    private final RepositoryEntry2 file;
	private final CommandRegistry taskRunner;

    public ConflictResolver(RepositoryEntry2 file, CommandRegistry taskRunner) {
        this.file = file;
        this.taskRunner = taskRunner;
    }

    public void resolveThen(@NotNull Runnable callback, @NotNull OwnerWindow wnd) {
        QuestionDialog panel = QuestionDialog.create("Resolve", "Do you want to mark the file as resolved?", "Marking the file as resolved is necessary to reset its conflict status.", ResolveStrings.getButtonLabel(), "Don't Resolve", true, false, wnd);
        panel.open(new MarkResolvedTask(this, callback));
    }

    public void runExternalSolver(@NotNull OwnerWindow wnd) {
        QuestionDialog panel = new QuestionDialog("External Conflict Solver", "Do you want to mark the file as resolved?", "The external conflict solver has been started. After you have resolved the conflict, you may mark the file now as resolved to reset its conflict status.", ResolveStrings.getButtonLabel(), false, null, wnd);
        panel.open(new ExternalSolverTask(this));
    }

    final void markResolved() {
        // The operation is registered rather than run here, so when it executes depends on the
        // registry.
        this.taskRunner.register(new ResolveOperation(Collections.singletonList(this.file)), new TaskInfo("Resolve"));
    }
}
