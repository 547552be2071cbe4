/*
 * Installs the error reporter when run, passing the product build id, the default logger and the
 * stored request, with the final flag set to false.
 */
package norterex;

class OpenRunnable implements Runnable {
    final ErrorReporter request;
    final NorteRexLauncher owner;

    OpenRunnable(NorteRexLauncher norteRexLauncher, ErrorReporter errorReporter) {
        this.owner = norteRexLauncher;
        this.request = errorReporter;
    }

    public void run() {
        ErrorReporter.install(ProductVersion.getInstance().getBuildId(), LoggerFactory.getLogger(), this.request, false);
    }
}
