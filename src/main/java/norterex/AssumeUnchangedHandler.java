/*
 * File-selection action that toggles the assume-unchanged flag. It is shown when the selection
 * contains assumable status types and enabled when it contains unchanged or assume-unchanged
 * files. The filtered paths are registered as a ToggleAssumeUnchangedOperation on the history
 * model.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class AssumeUnchangedHandler extends SelectionActionHandler<SelectionContext> {
    private static final Set ASSUMABLE_TYPES;

    public AssumeUnchangedHandler(final SelectionContext selectionContext, final FilterContext filterContext) {
        super(selectionContext, filterContext);
        selectionContext.addListener(this);
    }

    @Override
    protected boolean isVisible(@NotNull final SelectionContext selectionContext) {
        // Visibility uses the wider assumable set, while enablement only checks UNCHANGED and
        // ASSUME_UNCHANGED, so the action can be shown but disabled.
        return selectionContext.getFileSelection().containsAny(AssumeUnchangedHandler.ASSUMABLE_TYPES);
    }

    @Override
    protected void perform(@NotNull final SelectionContext selectionContext) {
        // Only selected files whose status is in the assumable set are passed on.
        this.runOperation(FileSelections.filter(selectionContext.getFileSelection(), new StatusTypeFilter(null, AssumeUnchangedHandler.ASSUMABLE_TYPES, false)).getPaths());
    }

    @Override
    protected boolean isEnabled(@NotNull final SelectionContext selectionContext) {
        return selectionContext.getFileSelection().containsAny(FileStatusType.of(FileStatusType.UNCHANGED, FileStatusType.ASSUME_UNCHANGED));
    }

    private void runOperation(final PathKeyedSet set) {
        filterContext.getHistoryModel().register(new ToggleAssumeUnchangedOperation(set.values()), new TaskInfo("Assume Unchanged"));
    }

    static {
        // Modified and as-HEAD files plus every clean type.
        ASSUMABLE_TYPES = FileStatusType.union(FileStatusType.of(FileStatusType.MODIFIED, FileStatusType.AS_HEAD), FileStatusType.CLEAN_TYPES);
    }
}
