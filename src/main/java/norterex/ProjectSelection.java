/*
 * Answers questions about projects, using the repository services' open windows and an optional
 * selected tab, and hands deferred work to the services' project window handler. containsNode
 * scans the root items of the services' index for project view tabs. runLater schedules a callback
 * together with the selected tab. getProjects returns the services' preferences collection.
 */
package norterex;

import java.util.Collection;

public final class ProjectSelection {
    private final RepositoryServices owner;
    private final ProjectViewTab selectedNode;

    public ProjectSelection(ProjectViewTab selectedNode, RepositoryServices owner) {
        if (owner == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.selectedNode = selectedNode;
        this.owner = owner;
    }

    /**
     * Matching is by identity: a tab counts only if its repository is this very node object, not
     * merely an equal one.
     */
    public boolean containsNode(ProjectNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Items that are not ProjectViewTab instances are skipped.
        for (ManagedWindow entry : (Collection<ManagedWindow>) owner.getIndex().getRoot().getItems()) {
            if (entry instanceof ProjectViewTab) {
                ProjectViewTab tab = (ProjectViewTab) entry;
                if (tab.getRepository() == node) {
                    return true;
                }
            }
        }
        return false;
    }

    public void runLater(ProjectNode item, Runnable callback) {
        if (item == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // selectedNode is null when the selection was built without a tab, as ProjectManagerAction
        // does.
        owner.getProjectWindows().schedule(item, selectedNode, callback);
    }

    public boolean isSelected(ProjectNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // With no selected tab, every node is reported as not selected.
        return selectedNode != null && selectedNode.getRepository() == node;
    }

    public ProjectCollection getProjects() {
        ProjectCollection collection = owner.getPreferences();
        if (collection == null) {
            // Throws instead of returning null, so callers never need a null check.
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return collection;
    }
}
