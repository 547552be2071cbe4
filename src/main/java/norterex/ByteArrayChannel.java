/*
 * Serves a fixed byte array through the NIO readable channel interface, handing out bytes in order
 * from a moving position.
 */
package norterex;

import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class ByteArrayChannel implements ReadableByteChannel {

    private final byte[] data;


    /**
     * A channel over zero bytes, so its first read returns -1.
     */
    public static ByteArrayChannel empty() {
        return new ByteArrayChannel(new byte[0]);
    }

    /**
     * Index of the next unread byte; it only grows.
     */
    private int position;
    private boolean open;

    ByteArrayChannel(byte[] data) {
        this.open = true;
        this.data = data;
    }

    public int read(ByteBuffer buffer) {
        // Copies as many bytes as fit; a size of zero, whether all bytes are read or the buffer
        // has no room, is reported as -1.
        int size = Math.min(buffer.remaining(), this.data.length - this.position);
        if (size == 0) {
            return -1;
        } else {
            buffer.put(this.data, this.position, size);
            this.position += size;
            return size;
        }
    }

    public boolean isOpen() {
        return this.open;
    }

    public void close() {
        this.open = false;
    }
}
