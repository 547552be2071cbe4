/*
 * Gives a process in-memory stdout and stderr buffers and an empty stdin, so a command's output
 * can be examined after it finishes.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class CapturedStreams implements ProcessStreams {

    final ByteArrayOutputStream stdout;
    final ByteArrayOutputStream stderr;
    final StatusOperation owner;

    CapturedStreams(StatusOperation owner, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr) {
        this.owner = owner;
        this.stdout = stdout;
        this.stderr = stderr;
    }

    public OutputStream getStdout() {
        return this.stdout;
    }

    public OutputStream getStderr() {
        return this.stderr;
    }

    public InputStream getStdin() {
        // A fresh empty stream on each call, so the process reaches end of input at once.
        return new ByteArrayInputStream(new byte[0]);
    }
}
