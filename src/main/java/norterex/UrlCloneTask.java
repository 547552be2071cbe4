/*
 * Runnable that resolves a URL to a project and a clone URL and finds that project's tab. It runs
 * the password-store check and opens the project only after the DVCS configuration check passes.
 */
package norterex;

class UrlCloneTask implements Runnable {
    final String url;
    final ProjectOpener owner;

    UrlCloneTask(ProjectOpener owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        final HitResult hit = owner.parseUrl(url);

        final ProjectNode project = (ProjectNode) hit.getProject();

        final String cloneUrl = (String) hit.getCloneUrl();

        final ProjectViewTab frame = owner.getFrameFor(project);

        final OwnerWindow uiContext = frame.getRepositoryCache();

        // A failed configuration check returns here, so neither the password-store check nor the
        // opening step runs.
        if (!owner.checkDvcsConfigured(uiContext)) {
            return;
        }

        owner.checkPasswordStore(uiContext);

        owner.openProjectOrUrl(project, cloneUrl, frame);
    }
}
