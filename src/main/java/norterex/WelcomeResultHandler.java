/*
 * Handles the welcome dialog's outcome. Cancelling closes the tab's context, and an error starts a
 * clone with no URL. Otherwise each selected project that has no open tab is opened in a tab found
 * or reused for it.
 */
package norterex;

import java.util.List;

class WelcomeResultHandler extends DialogResultHandler {
    final WelcomeDialog dialog;
    final WelcomeTask owner;

    WelcomeResultHandler(WelcomeTask owner, WelcomeDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    protected void onResult() {
        if (dialog.isCancelled()) {
            owner.frame.createContext()
                    .close();

            return;
        }

        if (dialog.hasError()) {
            owner.frame.createContext()
                    .startClone((String) null);

            return;
        }

        final List<ProjectNode> selectedProjects = dialog.getProjects();

        // A result that is neither cancelled nor in error is expected to carry at least one
        // project.
        Assertions.check(selectedProjects.size() > 0);

        for (final ProjectNode project : selectedProjects) {
            // Projects that already have an open tab are skipped rather than opened again.
            if (owner.owner.hasOpenFrame(project)) {
                continue;
            }

            final ProjectViewTab frame = owner.owner.findFrameOrReuse(project, owner.frame);

            owner.owner.openFrameIn(project, frame, true);
        }
    }
}
