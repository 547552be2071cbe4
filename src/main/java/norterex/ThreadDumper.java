/*
 * Background thread that logs a stack dump of every live thread, sorted with a TextColor
 * comparator, then sleeps and repeats; the loop has no exit.
 */
package norterex;

import java.util.List;
import java.util.Map;

class ThreadDumper extends Thread {
    final CellHandler owner;

    ThreadDumper(CellHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            CellHandler.logger.info("Thread dump:");

            Map threads = Thread.getAllStackTraces();
            List sortedThreads = CollectionUtils.sorted(threads.keySet(), new TextColor(this));

            for (Object threadObj : sortedThreads) {
                Thread thread = (Thread) threadObj;
                StackTraceElement[] stackTrace = (StackTraceElement[]) threads.get(thread);

                CellHandler.logger.info(thread.getName() + "\t@@" + CellHandler.formatStackTrace(stackTrace));
            }

            // The interval is kept in milliseconds and converted to seconds, so 30000 becomes
            // 30.0.
            Threads.sleepSeconds(CellHandler.dumpIntervalMillis / 1000.0F);
        }
    }
}
