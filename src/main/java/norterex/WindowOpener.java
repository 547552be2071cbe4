/*
 * Opens a project, a new window or a clone from a URL, and receives file events.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface WindowOpener {
    void openProject(@NotNull ProjectNode project);

    void openNewWindow();

    void cloneFromUrl(String url);

    void onEvent(@NotNull FileEvent event);
}
