/*
 * Copies an input stream into an output stream on whichever thread runs it, flushing after every
 * chunk, and signals the end through an optional semaphore. A caller starts run on a thread. Once
 * the producing process has ended, it calls cancel, waits on the semaphore, then calls
 * rethrowFailure. The cancelled flag is volatile and the failure field is guarded by the object's
 * monitor, so both can be read from another thread.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StreamPump implements Runnable {
  private final String name;
  private final InputStream input;
  private final OutputStream output;
  private final Semaphore finished;
  private final boolean closeOutput;
  private volatile boolean cancelled;
  private IOException failure;

  StreamPump(@NotNull String name, @NotNull InputStream input, @NotNull OutputStream output, @Nullable Semaphore finished, boolean closeOutput) {
    this.name = name;
    this.input = input;
    this.output = output;
    this.finished = finished;
    this.closeOutput = closeOutput;
  }

  public void run() {
    final Thread thread = Thread.currentThread();
    final String oldName = thread.getName();
    thread.setName(name);
    try {
      final byte[] buffer = new byte[8192];
      // Before cancel, the loop ends only when read reports end of stream. After cancel, it goes
      // on only while available reports bytes still buffered, so leftover output is drained.
      while (!cancelled || input.available() > 0) {
        final int count = input.read(buffer);
        if (count < 0) {
          break;
        }
        output.write(buffer, 0, count);
        output.flush();
      }
      // The output is closed only after a normal end of the loop; an IOException skips the close.
      if (closeOutput) {
        output.close();
      }
    }
    catch (IOException e) {
      synchronized (this) {
        failure = e;
      }
    }
    finally {
      // Runs even on failure, so the thread gets its name back and a waiter on the semaphore is
      // never left blocked.
      thread.setName(oldName);
      if (finished != null) {
        finished.release();
      }
    }
  }

  // the process has ended: stop once the remaining output is read
  public void cancel() {
    cancelled = true;
  }

  public void rethrowFailure() throws GitException {
    final IOException e;
    synchronized (this) {
      e = failure;
    }
    // A failure recorded after cancel is dropped; only one from before cancel becomes a
    // GitException.
    if (e != null && !cancelled) {
      throw GitException.fromCause(e);
    }
  }
}
