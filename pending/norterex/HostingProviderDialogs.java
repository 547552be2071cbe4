package norterex;

class HostingProviderDialogs implements ProgressHandler {

    final ProgressRunner progressRunner;
    final HostingProvidersPage page;

    HostingProviderDialogs(final HostingProvidersPage page, final ProgressRunner progressRunner) {
        this.page = page;
        this.progressRunner = progressRunner;
    }

    public void showMessage(final String title, final String message, final ProgressTask handler) {
       progressRunner.run(title, message, handler);
    }
 }
