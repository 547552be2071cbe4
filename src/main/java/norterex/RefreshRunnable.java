/*
 * Defers a FileWatchService.refresh call to whatever thread runs it.
 */
package norterex;

class RefreshRunnable implements Runnable {
    final FileWatchService owner;

    RefreshRunnable(FileWatchService fileWatchService) {
        this.owner = fileWatchService;
    }

    public void run() {
        this.owner.refresh();
    }
}
