/*
 * Holds one window's preview toggles and commands. The two options are checkable and flip on each
 * run. The commands do nothing of their own until bind gives them an action and an enabled test,
 * so an unbound command reports itself disabled. Callers fetch a command from a getter, then bind
 * it; bind casts its argument, so only the command getters' results can be bound, not the two
 * options.
 */
package norterex;

import java.util.function.BooleanSupplier;

import org.jetbrains.annotations.NotNull;

/** The options and commands of a window's changes preview; the commands are enabled while a preview shows a change. */
public final class PreviewState {
    private final ContentComponent ignoreCaseChange = new PreviewOption(PreviewOptions.getIgnoreCaseChangeLabel(), PreviewOptions.getIgnoreCaseChangeDescription());
    private final ContentComponent ignoreWhitespaces = new PreviewOption(PreviewOptions.getIgnoreWhitespacesLabel(), PreviewOptions.getIgnoreWhitespacesDescription());
    private final ContentComponent next = new PreviewCommand(PreviewTexts.getNextLabel());
    private final ContentComponent previous = new PreviewCommand(PreviewTexts.getPreviousLabel());
    private final ContentComponent refresh = new PreviewCommand("Refresh");
    private final ContentComponent undo = new PreviewCommand(PreviewTexts.getUndoLabel());

    @NotNull
    public ContentComponent getIgnoreCaseChange() {
        return ignoreCaseChange;
    }

    @NotNull
    public ContentComponent getIgnoreWhitespaces() {
        return ignoreWhitespaces;
    }

    @NotNull
    public ContentComponent getNext() {
        return next;
    }

    @NotNull
    public ContentComponent getPrevious() {
        return previous;
    }

    @NotNull
    public ContentComponent getRefresh() {
        return refresh;
    }

    /**
     * Builds a new, unbound command on every call rather than returning a shared field, so each
     * result needs its own bind before it can run.
     */
    @NotNull
    public ContentComponent getSettings(@NotNull OwnerWindow owner) {
        return new PreviewCommand("Preview Settings");
    }

    @NotNull
    public ContentComponent getUndo() {
        return undo;
    }

    /** Lets one of the commands run action on the preview shown, while enabled says it can. */
    public void bind(@NotNull ContentComponent command, @NotNull Runnable action, @NotNull BooleanSupplier enabled) {
        ((PreviewCommand) command).action = action;
        ((PreviewCommand) command).enabled = enabled;
        command.setup();
    }

    /**
     * A checkable option whose run toggles its checked state; the state itself is kept by
     * ContentComponent.
     */
    private static final class PreviewOption extends ContentComponent {
        PreviewOption(@NotNull String text, @NotNull String description) {
            super(text);
            setDescription(description);
            setCheckable(true);
        }

        @Override
        protected void execute() {
            setChecked(!isChecked());
        }
    }

    private static final class PreviewCommand extends ContentComponent {
        private Runnable action;
        /**
         * Defaults to false so that a command reports disabled until bind replaces it; action
         * stays null until then, and execute runs it directly.
         */
        private BooleanSupplier enabled = () -> false;

        PreviewCommand(@NotNull String text) {
            super(text);
        }

        @Override
        public boolean isEnabled() {
            // Evaluated on every query, so enablement follows the preview's current state rather
            // than a stored flag.
            return enabled.getAsBoolean();
        }

        @Override
        protected void execute() {
            action.run();
        }
    }
}
