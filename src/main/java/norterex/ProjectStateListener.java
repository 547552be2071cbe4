/*
 * Repository event listener that saves the manager's current project state when a change ends. The
 * other events are only checked for null. ProjectStateManager registers one of these in its
 * constructor.
 */
package norterex;

class ProjectStateListener implements RepositoryEventListener {
    final ProjectStateManager manager;

    ProjectStateListener(ProjectStateManager manager) {
        this.manager = manager;
    }

    public void onChangeBegin(ChangeEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void onFileChanged(FileEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void onStatusChanged(StatusEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    public void onChangeEnd(ChangeEvent change, ActivityEvent event) {
        if (change == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (event == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Saving only at the end of a change writes the state once per change, not once per file
        // or status event.
        manager.saveCurrent();
    }
}
