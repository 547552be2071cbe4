/*
 * Hands operations from the hosting accounts panel to the wizard's progress runner, together with
 * the title and message to show while they run.
 */
package norterex;

class HostingProviderDialogs {

    final ProgressRunner progressRunner;
    final HostingProvidersPage page;

    HostingProviderDialogs(final HostingProvidersPage page, final ProgressRunner progressRunner) {
        this.page = page;
        this.progressRunner = progressRunner;
    }

    public void showMessage(final String title, final String message, final Operation handler) {
       progressRunner.run(title, message, handler);
    }
 }
