/*
 * Opens a writer that encodes output with the repository's encoding, detected on first use and
 * stored in the first slot of the array passed in.
 */
package norterex;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;

final class CharsetWriterFactory2 implements WriterFactory {
    final String[] cache;
    final RepositoryEntry2 file;

    CharsetWriterFactory2(String[] cache, RepositoryEntry2 file) {
        this.cache = cache;
        this.file = file;
    }

    @NotNull
    public Writer openWriter(@NotNull OutputStream output) throws UnsupportedEncodingException {
        // An empty slot triggers detection once; any later reader or writer sharing this array
        // reuses the result.
        if (this.cache[0] == null) {
            this.cache[0] = RepositoryCharset.detectEncoding(this.file);
        }

        OutputStreamWriter writer = new OutputStreamWriter(output, this.cache[0]);
        return writer;
    }
}
