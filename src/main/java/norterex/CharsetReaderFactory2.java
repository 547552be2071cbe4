/*
 * Opens a reader that decodes a stream with the repository's encoding, which is detected on first
 * use and kept in the array's first slot.
 */
package norterex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.jetbrains.annotations.NotNull;

final class CharsetReaderFactory2 implements ReaderFactory {
    final String[] cache;
    final RepositoryEntry2 file;

    CharsetReaderFactory2(String[] cache, RepositoryEntry2 file) {
        this.cache = cache;
        this.file = file;
    }

    @NotNull
    public Reader openReader(@NotNull InputStream stream) throws UnsupportedEncodingException {
        // Detection runs only while the slot is empty; later calls reuse the stored name.
        if (this.cache[0] == null) {
            this.cache[0] = RepositoryCharset.detectEncoding(this.file);
        }

        InputStreamReader reader = new InputStreamReader(stream, this.cache[0]);
        return reader;
    }
}
