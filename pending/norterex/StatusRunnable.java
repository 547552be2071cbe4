package norterex;

class StatusRunnable implements Runnable {
    final FileWatchService owner;

    StatusRunnable(FileWatchService fileWatchService) {
        this.owner = fileWatchService;
    }

    public void run() {
        StatusUpdater.update(this.owner);
        Timing.pause(1.0d);
        StatusUpdater.update(this.owner);
    }
}
