/*
 * Watches a directory for newly created files whose names start with a prefix, and for each one
 * submits a task that logs the name and deletes the file. create registers the watch and starts a
 * daemon thread that runs watch. stop closes the watch service, which ends that loop through
 * ClosedWatchServiceException. A monitor built for a missing directory, or after registration
 * failed, holds no service, and its stop does nothing.
 */
package com.miratra.sc.filemonitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

import norterex.ClientFactory;
import norterex.Logger2;
import norterex.LoggerFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileMonitor {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.filemonitor");

    @Nullable
    private final WatchService watchService;

    private FileMonitor(@Nullable WatchService watchService) {
        this.watchService = watchService;
    }

    @NotNull
    public static FileMonitor create(@Nullable File directory, @NotNull String prefix, @NotNull ClientFactory executor) {
        // A null or non-directory path gives an inert monitor instead of an error.
        if (directory == null || !directory.isDirectory()) {
            return new FileMonitor(null);
        }
        try {
            final WatchService watchService = FileSystems.getDefault().newWatchService();
            final Path dir = directory.toPath();
            // Only creation events are reported; files that already exist or are modified are
            // ignored.
            dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE);
            final Thread thread = new Thread(() -> watch(watchService, dir, prefix, executor), "norterex-file-monitor");
            // Daemon, so the watcher thread does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
            return new FileMonitor(watchService);
        } catch (IOException e) {
            LOG.warn("could not monitor " + directory + ": " + e.getMessage());
            return new FileMonitor(null);
        }
    }

    private static void watch(@NotNull WatchService watchService, @NotNull Path dir, @NotNull String prefix, @NotNull ClientFactory executor) {
        try {
            while (true) {
                // Blocks until a key is signalled, and throws once the service is closed or the
                // thread is interrupted.
                final WatchKey key = watchService.take();
                for (WatchEvent<?> event : key.pollEvents()) {
                    final Object context = event.context();
                    // OVERFLOW events carry no Path context, so they fail this check and are
                    // skipped along with names that do not match.
                    if (context instanceof Path && context.toString().startsWith(prefix)) {
                        final File trigger = dir.resolve((Path) context).toFile();
                        // Deletion runs on the executor rather than the watcher thread, so the
                        // loop can go back to taking events.
                        executor.submit(() -> {
                            LOG.info("trigger file " + trigger.getName());
                            if (!trigger.delete()) {
                                LOG.warn("could not delete " + trigger);
                            }
                        });
                    }
                }
                // reset re-arms the key; false means the directory can no longer be watched, so
                // the thread ends.
                if (!key.reset()) {
                    return;
                }
            }
        } catch (InterruptedException | ClosedWatchServiceException e) {
            LOG.debug("file monitor stopped");
        }
    }

    public void stop() {
        if (watchService != null) {
            try {
                watchService.close();
            } catch (IOException e) {
                LOG.warn("could not stop file monitor: " + e.getMessage());
            }
        }
    }
}
