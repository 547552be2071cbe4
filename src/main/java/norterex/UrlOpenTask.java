/*
 * Runnable that resolves a URL to a project and a clone URL, finds the tab for that project and
 * opens it there, skipping the configuration and password-store checks that UrlCloneTask runs.
 */
package norterex;

class UrlOpenTask implements Runnable {
    final String url;
    final ProjectOpener owner;

    UrlOpenTask(ProjectOpener owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        final HitResult hit = owner.parseUrl(url);

        final ProjectNode project = (ProjectNode) hit.getProject();

        final ProjectViewTab frame = owner.getFrameFor(project);

        owner.openProjectOrUrl(project, (String) hit.getCloneUrl(), frame);
    }
}
