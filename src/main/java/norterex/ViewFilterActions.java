/*
 * Each factory method binds one ViewOptions getter and setter into an anonymous ViewOptionAction,
 * which flips that option and refreshes the tree model. createUnchanged differs from the others:
 * it returns a RepositoryTreeNode built from the same context and model.
 */
package norterex;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/** The View menu's file filters: each toggles an option of the project's view and rebuilds the files shown. */
final class ViewFilterActions {
    private ViewFilterActions() {
    }

    @NotNull
    static ContentComponent createIgnored(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return create(context, treeModel, ViewOptions::getViewIgnoredFiles, ViewOptions::setViewIgnoredFiles);
    }

    @NotNull
    static ContentComponent createRecursive(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return create(context, treeModel, ViewOptions::getViewRecursive, ViewOptions::setViewRecursive);
    }

    @NotNull
    static ContentComponent createUnchanged(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return new RepositoryTreeNode(context, treeModel);
    }

    @NotNull
    static ContentComponent createUnversioned(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        return create(context, treeModel, ViewOptions::getViewUnversionedFiles, ViewOptions::setViewUnversionedFiles);
    }

    @NotNull
    static ContentComponent createStaged(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel) {
        // This action reads and writes ViewOptions' ViewAllFiles flag.
        return create(context, treeModel, ViewOptions::getViewAllFiles, ViewOptions::setViewAllFiles);
    }

    /**
     * The predicate reads the option and the BiConsumer writes it, with the flag boxed as a
     * Boolean.
     */
    @NotNull
    private static ContentComponent create(@NotNull AbstractRepositoryContext context, @NotNull ChangeTreeModel treeModel, @NotNull Predicate<ViewOptions> option,
                                           @NotNull BiConsumer<ViewOptions, Boolean> setOption) {
        // Each call builds a new action instance, so two calls give two independent actions over
        // the same option.
        return new ViewOptionAction(context, treeModel) {
            @Override
            protected boolean isChecked(@NotNull ViewOptions options) {
                return option.test(options);
            }

            @Override
            protected void setChecked(@NotNull ViewOptions options, boolean checked) {
                setOption.accept(options, checked);
            }
        };
    }
}
