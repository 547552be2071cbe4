package norterex;

import org.jetbrains.annotations.NotNull;

/** The default actions of a project window (exit, preferences, about, update checks, support, copy, project manager, view filters). */
final class ProjectActionRegistry extends AbstractActionRegistry {
    ProjectActionRegistry(@NotNull ActionRegistry host, @NotNull AbstractRepositoryContext context, @NotNull OwnerWindow ownerWindow,
                          @NotNull ChangeTreeModel treeModel, @NotNull ProjectSelection projects, @NotNull SessionView session,
                          @NotNull PreviewState preview, @NotNull RepositoryServices services, @NotNull ContentComponent viewToolBar) {
        super(host);
        registerDefaults(context, ownerWindow, treeModel, projects, session, preview, services, viewToolBar);
    }
}
