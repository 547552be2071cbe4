/*
 * Runs submitted tasks on a cached pool of daemon threads named norterex-trigger. A
 * RuntimeException a task throws is logged instead of reaching the pool. shutdown stops taking
 * tasks and waits up to five seconds for running ones.
 */
package norterex;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public final class Trigger implements ClientFactory {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.trigger");

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "norterex-trigger");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void submit(@NotNull Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOG.error(e.getMessage(), e);
            }
        });
    }

    public void shutdown() {
        executor.shutdown();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}
