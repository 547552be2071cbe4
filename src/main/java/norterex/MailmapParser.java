package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

/**
 * The mailmap parser loads mailmap file.
 * <p>Use {@link #load(java.io.File, PersonIdentFactory)} to load mailmap.</p>
 *
 * @see Mailmap
 */
public class MailmapParser {

    private final File file;

	/**
	 * Loads mailmap file.
	 *
	 * @param f         abstract path of the mailmap file to load meta info
	 * @param fallback  fallback person identity factory (to use of no entry found when doing a search)
	 * @return          mailmap information at the given path
	 * @throws UnexpectedIoException if an I/O error occurs while reading {@code f}
	 */
    public static @NotNull Mailmap load(@NotNull final File f, final PersonIdentFactory fallback) throws UnexpectedIoException {
		if (f == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		final Mailmap mailmap = MailmapParser.load(f, fallback, null);
		if (mailmap == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return mailmap;
    }

	/**
	 * Loads mailmap file.
	 * <p>If {@code c} is {@code null} the platform default encoding
	 * will be used. </p>
	 * 
	 * @param f         abstract path of the mailmap file to load meta info
	 * @param c         name of the code page used to read bytes
	 * @param fallback  fallback person identity factory to use if not mapping found for an email
	 * @return          mailmap information at the given path
	 * @throws UnexpectedIoException if an I/O error occurs while reading {@code f}
	 */
    public static @NotNull Mailmap load(@NotNull final File f, final PersonIdentFactory fallback, final String c) throws UnexpectedIoException {
		if (f == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		final Mailmap mailmap = new MailmapParser(f).parse(fallback, c);
		if (mailmap == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return mailmap;
    }

	/**
	 * Creates a mailmap loader instance.
	 * 
	 * @param f  abstract path of the mailmap file to load meta info
	 */
    public MailmapParser(@NotNull final File f) {
		if (f == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

        this.file = f;
    }

	/**
	 * Parses and return the mailmap entries.
	 * 
	 * @param fallback  fallback person identity factory to use if not mapping found for an email
	 * @param c         name of the code page used to read bytes
	 * @return          mailmap information at the file path
	 * @throws UnexpectedIoException if an I/O error occurs while reading the file
	 */
    @NotNull
    public Mailmap parse(final PersonIdentFactory fallback, final String c) throws UnexpectedIoException {
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileInputStream fis = null;
		Mailmap mailmap;

        try {
            if (c == null) {
                isr = new FileReader(this.file);
            }
			else {
                isr = new InputStreamReader(fis = new FileInputStream(this.file), c);
            }

			br = new BufferedReader(isr);

			// Parse lines
			mailmap = parseLines(br, fallback);
        }
		catch (IOException e) {
			throw UnexpectedIoException.wrap(e);
		}
		finally {
			ContentComparator.closeQuietly(fis);
			ContentComparator.closeQuietly(isr);
			ContentComparator.closeQuietly(br);
		}
		if (mailmap == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return mailmap;
    }

    private static Mailmap parseLines(@NotNull final BufferedReader br, final PersonIdentFactory fallback) throws IOException {
		if (br == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

        final MailmapBuilder mb = new MailmapBuilder();
		mb.setFallback(fallback);

        String ln = null;

        while ((ln = br.readLine()) != null) {
            parseLine(ln, mb);
        }

		// Get the actual entries
        final Mailmap mailmap = mb.build();
		if (mailmap == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return mailmap;
    }

 	private static void parseLine(@NotNull final String ln, @NotNull final MailmapBuilder mb) {
		if (ln == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else if (mb == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

        parseMappingLine(ln, mb);
    }

    private static void parseMappingLine(@NotNull final String ln, @NotNull final MailmapBuilder mb) {
		if (ln == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else if (mb == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

        final String ts = ln.trim();

        if (ts.length() == 0) {
            return;
        }

        if (ts.startsWith("#")) {
            return;
        }

        if (ts.startsWith(";")) {
            return;
        }

        final int ep = ts.indexOf('=');

        if (ep == -1) {
            return;
        }

        final String src = ts.substring(0, ep).trim();
        final String dst = ts.substring(ep + "=".length()).trim();

        if (!dst.endsWith(">")) {
            return;
        }

        final int epp = dst.indexOf('<');

        if (epp == -1) {
            return;
        }

        final String dstn = dst.substring(0, epp).trim();
        final String dste = dst.substring(epp + "=".length(), dst.length() - ">".length()).trim();
        mb.addEntry(src, dstn, dste);
    }
}
