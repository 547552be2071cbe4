/*
 * Supplies readers and writers for a Mercurial repository's files, using the charset configured
 * for that repository. create hands one single-slot array to both factories and to the returned
 * object, so detection runs once, on the first reader or writer opened. openReader, openWriter and
 * getFormat delegate to the codec given to the constructor.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgRepositoryNotFoundException;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.repo.HgRepoConfig;
import org.tmatesoft.hg.repo.HgRepository;

public abstract class RepositoryCharset implements Revision {
	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.text.support");
    @NotNull
    private static final String DEFAULT_ENCODING = Settings.DEFAULT_CHARSET_NAME;
    @NotNull
	private final TextCodec factory;

    public static RepositoryCharset create(@NotNull RepositoryEntry2 repository) {
		// The encoding is detected lazily and shared by reader, writer and getEncoding().
		String[] encoding = new String[1];
		StandardTextCodec format = new StandardTextCodec(new CharsetReaderFactory2(encoding, repository), new CharsetWriterFactory2(encoding, repository), TextFormat.DEFAULT, true);
		return new CachingRepositoryCharset(format, encoding, repository);
	}

    @NotNull
    public static String detectEncoding(RepositoryEntry2 repository) {
        String encoding;
        try {
            HgRepository hgRepository = new HgLookup().detect(repository.getFile());
            // No repository was detected at the entry's file, so the default is used without a
            // warning.
            if (hgRepository == null) {
                return DEFAULT_ENCODING;
            }

            // ui.encoding first, then web.encoding, then the default
            HgRepoConfig config = hgRepository.getConfiguration();
            // A null default tells an unset ui.encoding apart from a set one, so web.encoding is
            // read only in that case. For example, a config with only web.encoding set yields that
            // value.
            encoding = config.getStringValue("ui", "encoding", null);
            if (encoding == null) {
                encoding = config.getStringValue("web", "encoding", DEFAULT_ENCODING);
            }

            // Keeps the result non-null, as the @NotNull return requires.
            if (encoding == null) {
				encoding = DEFAULT_ENCODING;
			}
        } catch (HgRepositoryNotFoundException e) {
            // A missing repository is logged and then treated like one with no encoding
            // configured.
            LOG.warn(e.getMessage());
            encoding = DEFAULT_ENCODING;
        }

        return encoding;
    }

    RepositoryCharset(@NotNull TextCodec format) {
        this.factory = format;
    }

    @NotNull
    public Reader openReader(@NotNull InputStream stream) throws IOException {
        Reader reader = this.factory.createReader(stream);
        return reader;
    }

    @NotNull
    public Writer openWriter(@NotNull OutputStream stream) throws IOException {
        Writer writer = this.factory.createWriter(stream);
        return writer;
    }

    public TextFormat getFormat() {
        return this.factory.getFormat();
    }
}
