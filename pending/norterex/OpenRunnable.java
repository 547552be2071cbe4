package norterex;

class OpenRunnable implements Runnable {
    final FileSelection request;
    final NorteRexLauncher owner;

    OpenRunnable(NorteRexLauncher norteRexLauncher, FileSelection fileSelection) {
        this.owner = norteRexLauncher;
        this.request = fileSelection;
    }

    public void run() {
        ProjectOpener.open(ProductVersion.getInstance().getBuildId(), LoggerFactory.getLogger(), this.request, false);
    }
}
