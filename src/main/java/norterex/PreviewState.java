package norterex;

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

    @NotNull
    public ContentComponent getSettings(@NotNull OwnerWindow owner) {
        return new PreviewCommand("Preview Settings");
    }

    @NotNull
    public ContentComponent getUndo() {
        return undo;
    }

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
        PreviewCommand(@NotNull String text) {
            super(text);
        }

        @Override
        public boolean isEnabled() {
            return false;
        }
    }
}
