/*
 * Starts watching a file with the FileWatchService as the only callback. A failure is only logged;
 * unlike InotifyMonitorRunnable, no notification is posted.
 */
package norterex;

import java.io.File;
import java.io.IOException;

class ProjectDirRunnable implements Runnable {
    final File file;
    final FileWatchService owner;

    ProjectDirRunnable(FileWatchService fileWatchService, File file) {
        this.owner = fileWatchService;
        this.file = file;
    }

    public void run() {
        try {
            this.owner.watcher.watch(this.file, this.owner);
        } catch (IOException e) {
            FileWatchService.LOG.error(e.getMessage(), e);
        }
    }
}
