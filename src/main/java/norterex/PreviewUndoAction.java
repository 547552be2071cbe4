package norterex;

import org.jetbrains.annotations.NotNull;

/** Undo of the changes preview: undoes the last change made in the preview. */
public final class PreviewUndoAction extends ContentComponent {
    private final ContentComponent undo;

    public PreviewUndoAction(@NotNull ContentComponent undo) {
        super(PreviewTexts.getUndoLabel());
        setDescription(PreviewTexts.getUndoDescription());
        this.undo = undo;
    }

    @Override
    public boolean isEnabled() {
        return undo.isEnabled();
    }

    @Override
    protected void execute() {
        undo.perform(null);
    }
}
