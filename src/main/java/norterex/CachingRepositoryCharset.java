/*
 * Detects a repository file's text encoding on first request and keeps it in a shared one-element
 * array, so later calls reuse the stored value.
 */
package norterex;

final class CachingRepositoryCharset extends RepositoryCharset {
    final String[] cache;
    final RepositoryEntry2 file;

    CachingRepositoryCharset(TextCodec format, String[] cache, RepositoryEntry2 file) {
        super(format);
        this.cache = cache;
        this.file = file;
    }

    public String getEncoding() {
        // A null slot means not yet detected; if detection itself returns null, the next call
        // detects again.
        if (this.cache[0] == null) {
            this.cache[0] = RepositoryCharset.detectEncoding(this.file);
        }

        return this.cache[0];
    }
}
