/*
 * Clears a listener's busy flag when the watched file changes or an event shows the head or its
 * log changed. The factory registers the watcher under the root's file, and also under the file
 * itself when it lies outside the root; events count only between start and stop.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

final class FileChangeWatcher
 implements ChangeSource {
    private final File file;
    private final BusyListener listener;
    private final ChangeRegistry registry;
    private boolean started;

    public static FileChangeWatcher watch(
        @NotNull FileLocation root, @NotNull File file, @NotNull BusyListener listener,
        @NotNull ChangeRegistry registry) {
        FileChangeWatcher result = new FileChangeWatcher(file, listener, registry);
        FileProvider2 location = new FileProvider2(file);
        registry.register(result, root.getFile(), location);
        // A null relative path means the file lies outside the root, so registering for the root
        // alone would not cover it.
        if (FilePaths.getRelativePath(root.getFile(), file) == null) {
            registry.register(result, file, location);
        }
        return result;
    }

    private FileChangeWatcher(
        @NotNull File file, @NotNull BusyListener listener, @NotNull ChangeRegistry registry) {
        this.file = file;
        this.listener = listener;
        this.registry = registry;
    }

    @Override
    public void onEvent(ChangeEvent2 event) {
        if (!started) {
            return;
        }
        // An event on the watched file itself clears busy without building a summary.
        if (event.getFile().equals(file)) {
            listener.setBusy(false);
            return;
        }
        ChangeSummary summary = ChangeSummary.of(event);
        if (summary.isHeadChanged() || summary.isHeadLogChanged()) {
            listener.setBusy(false);
        }
    }

    public void start() {
        // Start and stop must alternate; repeating either fails the assertion.
        Assertions.isTrue(!started);
        started = true;
    }

    public void stop() {
        Assertions.isTrue(started);
        started = false;
    }

    public void unregister() {
        registry.unregister(this);
    }
}
