/*
 * Takes exclusive OS file locks without waiting and keeps each lock in a static map, keyed by
 * absolute file, for the life of the process; acquire is synchronized on the class.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class LockFiles {

    private static final Map<File, FileLock> locks = new HashMap<>();

    private LockFiles() {
    }

    public static synchronized boolean acquire(@NotNull File file, boolean deleteOnExit) {
        // A file already locked by this process answers true at once.
        final File key = file.getAbsoluteFile();
        if (locks.containsKey(key)) {
            return true;
        }
        try {
            // Mode rw creates the file if it doesn't exist.
            final FileChannel channel = new RandomAccessFile(key, "rw").getChannel();
            final FileLock lock;
            try {
                // Null means another process holds the lock; the channel is closed before false is
                // returned.
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                channel.close();
                return false;
            }
            if (lock == null) {
                channel.close();
                return false;
            }
            locks.put(key, lock);
            if (deleteOnExit) {
                key.deleteOnExit();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
