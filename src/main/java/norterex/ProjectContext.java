/*
 * Adapts a RepositoryContent to the repository context used by a project window. The commits slot
 * carries a FileSelection that reads the content on each call. Both the repository and the working
 * repository are the content's session. The files and history slots stay null, and the context
 * counts as loaded only while a session exists.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the default actions of a project window apply to: its project and the files selected in its files view. */
final class ProjectContext extends AbstractRepositoryContext {
    private final RepositoryContent content;
    /**
     * Holds no copies and asks the content on every call, so it follows later selection changes
     * without being rebuilt.
     */
    private final FileSelection selection = new FileSelection() {
        @Nullable
        @Override
        public TimedLogEntry getRoot() {
            return null;
        }

        @Override
        public Collection getItems() {
            // The items are the keys of the content's file-state map, whether or not they are
            // selected.
            return content.getFileStates(false).keySet();
        }

        @Override
        public boolean hasSelection() {
            return !content.getSelectedFiles().isEmpty();
        }

        @Override
        public boolean isMultiple() {
            return content.getSelectedFiles().size() > 1;
        }

        @Override
        public Collection getSelected() {
            return content.getSelectedFiles();
        }
    };

    ProjectContext(@NotNull RepositoryContent content) {
        this.content = content;
    }

    @NotNull
    @Override
    public FileSelection getCommits() {
        return selection;
    }

    @Nullable
    @Override
    public ChangeSource2 getFiles() {
        return null;
    }

    @Nullable
    @Override
    public ProjectNode getRepository() {
        return content.getSession();
    }

    @Nullable
    @Override
    public ProjectNode getWorkingRepository() {
        return content.getSession();
    }

    @Nullable
    @Override
    public ItemSource getHistory() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        // This matches getRepository, which returns null exactly when this is false.
        return content.getSession() != null;
    }

    @Override
    public boolean isIgnored() {
        return false;
    }
}
