/*
 * Updates the FileWatchService twice, one second apart, and blocks the running thread for that
 * second.
 */
package norterex;

class StatusRunnable implements Runnable {
    final FileWatchService owner;

    StatusRunnable(FileWatchService fileWatchService) {
        this.owner = fileWatchService;
    }

    public void run() {
        FileWatchService.update(this.owner);
        Threads.sleepSeconds(1.0d);
        FileWatchService.update(this.owner);
    }
}
