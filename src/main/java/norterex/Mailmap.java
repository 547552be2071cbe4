/*
 * Maps an email to a Git identity. It scans the stored entries for one that matches the email and,
 * if found, builds a PersonIdent from that entry's name and email, stamped with the given date. If
 * nothing matches, the call is handed to the optional fallback factory with the original
 * arguments. With no fallback, the result is null.
 */
package norterex;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

/**
 * The Mailmap instance is the result of parsing a mailmap file.
 * It contains list of mailmap entries and an optional fallback {@link PersonIdentFactory}
 * instance, to be used when nothing matches the email.
 * <p>Use {@link MailmapParser#load(java.io.File, PersonIdentFactory)} to create a map instance.</p>
 */
public class Mailmap implements Iterable<MailmapEntry>, PersonIdentFactory {

	/**
	 * Order matters: lookups return the first matching entry, so earlier entries shadow later
	 * ones.
	 */
	private final List<MailmapEntry> entries;
	private final PersonIdentFactory fallback;

	/*package*/ Mailmap(@NotNull final List<MailmapEntry> entries, final PersonIdentFactory fallback) {
		if (entries == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// The list is kept as passed rather than copied, so later changes to it by the caller
		// affect lookups.
		this.entries = entries;
		this.fallback = fallback;
	}

	public PersonIdent create(final String email, @NotNull final String name, @NotNull final Date date) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		else if (date == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		// A null email is searched as the empty string, but the fallback still receives the
		// original null.
		final MailmapEntry mapping = this.findEntry(email != null ? email : "");
		return mapping == null
			? this.createFallbackIdent(email, name, date)
			: new PersonIdent(mapping.getName(), mapping.getEmail(), date, TimeZone.getTimeZone("UTC"));
	}

    public Iterator<MailmapEntry> iterator() {
        //noinspection ReturnOfCollectionOrArrayField
        return entries.iterator();
    }

	private PersonIdentFactory getFallback() {
		return this.fallback;
	}

	private boolean hasFallback() {
		return this.getFallback() != null;
	}

	private PersonIdent createFallbackIdent(final String email, @NotNull final String name, @NotNull final Date date) {
		if (name == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		else if (date == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		// With no fallback, create returns null for an unmatched email, so callers must handle
		// null.
		return !this.hasFallback() ? null : this.getFallback().create(email, name, date);
	}

	private MailmapEntry findEntry(@NotNull final String email) {
		if (email == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		for (final MailmapEntry entry: this.entries) {
			if (entry.matches(email)) {
				return entry;
			}
		}

		return null;
	}
}
