package norterex;

import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/** The View menu's file filters: each toggles an option of the project's view and rebuilds the files shown. */
final class ViewFilterActions {
    private ViewFilterActions() {
    }

    @NotNull
    static ContentComponent createIgnored(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return create("Show Ignored Files", context, treeModel, options -> options.setViewIgnoredFiles(!options.getViewIgnoredFiles()));
    }

    @NotNull
    static ContentComponent createRecursive(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return create("Files from Subdirectories", context, treeModel, options -> options.setViewRecursive(!options.getViewRecursive()));
    }

    @NotNull
    static ContentComponent createUnchanged(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return new RepositoryTreeNode(context, treeModel);
    }

    @NotNull
    static ContentComponent createUnversioned(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return create("Show Unversioned Files", context, treeModel, options -> options.setViewUnversionedFiles(!options.getViewUnversionedFiles()));
    }

    @NotNull
    private static ContentComponent create(@NotNull String text, @NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel,
                                           @NotNull Consumer<ViewOptions> toggle) {
        return new ContentComponent(text) {
            @Override
            public boolean isEnabled() {
                return context.getRepository() != null;
            }

            @Override
            protected void execute() {
                toggle.accept(context.getRepository().getRootNode());
                treeModel.onPathsChanged(Collections.emptySet());
            }
        };
    }
}
