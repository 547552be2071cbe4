/*
 * Wraps a stream so that at most limit bytes can be read; any read once the budget is spent throws
 * an IOException instead of returning data.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

public final class LimitedInputStream extends FilterInputStream {

    private long remaining;

    public LimitedInputStream(@NotNull InputStream in, long limit) {
        super(in);
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        // The budget is checked before reading, so after exactly limit bytes even the
        // end-of-stream read throws.
        if (remaining <= 0) {
            throw new IOException("The file is too large.");
        }
        final int b = super.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(@NotNull byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) {
            throw new IOException("The file is too large.");
        }
        // Requests are capped at the budget; e.g. with 10 left and a length of 4096, at most 10
        // bytes are read.
        final int count = super.read(buffer, offset, (int) Math.min(length, remaining));
        if (count > 0) {
            remaining -= count;
        }
        return count;
    }
}
