/*
 * Starts watching one file for a FileProvider, with the FileWatchService as the callback. If
 * watching fails, the error is logged and a WARNING notification with id "inotify-limit" is
 * posted, so the failure reaches the user.
 */
package norterex;

import java.io.File;
import java.io.IOException;

class InotifyMonitorRunnable implements Runnable {
    final File file;
    final FileProvider listener;
    final FileWatchService owner;

    InotifyMonitorRunnable(FileWatchService fileWatchService, File file, FileProvider fileProvider) {
        this.owner = fileWatchService;
        this.file = file;
        this.listener = fileProvider;
    }

    public void run() {
        try {
            this.owner.watcher.watch(this.file, this.listener, this.owner);
        } catch (IOException e) {
            FileWatchService.LOG.error(e.getMessage(), e);
            this.owner.notifications.post(new InotifyLimitWarning(this, "inotify-limit", null, "The file monitor is not working properly.", Severity.WARNING, null, true, e));
        }
    }
}
