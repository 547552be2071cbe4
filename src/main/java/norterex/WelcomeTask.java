/*
 * Runnable that builds a welcome dialog over a project list, using the tab's view context and
 * repository cache. It sets the dialog's text from the workspace UI settings and shows it with a
 * WelcomeResultHandler that acts on the outcome.
 */
package norterex;

class WelcomeTask implements Runnable {
    final ProjectList repositories;
    final ProjectViewTab frame;
    final ProjectOpener owner;

    WelcomeTask(ProjectOpener owner, ProjectList repositories, ProjectViewTab frame) {
        this.owner = owner;
        this.repositories = repositories;
        this.frame = frame;
    }

    @Override
    public void run() {
        final WelcomeDialog dialog = new WelcomeDialog(repositories, frame.getViewContext(), frame.getRepositoryCache());
        dialog.setWelcomeText(owner.workspace.getUiSettings()
                .get()
                .getText("welcome"));

        dialog.show(new WelcomeResultHandler(this, dialog));
    }
}
