package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The mailmap builder is able to create a Mailmap instance, used to map email addresses to 'real' identities.
 *
 *  @see Mailmap
 */
public class MailmapBuilder {

  	/** A list of entries that will be add to the final instance. */
    private final List<MailmapEntry> entries = new ArrayList<MailmapEntry>();

	/** An optional fallback factory (a fallback PersonIdentFactory instance to use instead). */
    private PersonIdentFactory fallback = null;

    /**
     * Adds an entry.
     * 
     * @param nameAndEmail  the email to match (case-insensitive)
     * @param name          the new/mapped name
     * @param email         the new/mapped email
     * @return              a reference to <i>this</i> builder instance
     */
    @NotNull
    public MailmapBuilder addEntry(@NotNull final String nameAndEmail, @NotNull final String name, @NotNull final String email) {
		if (nameAndEmail == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else if (name == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		else if (email == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

        this.entries.add(new MailmapEntry(nameAndEmail, name, email));
		if (this == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return this;
    }

    /**
     * Sets fallback factory for a mailmap.
     * <p>The fallback factory is used when there is no entry for an email address.</p>
     * 
     * @param fallback  the PersonIdentFactory to use as a fallback.
     * @return          a reference to <i>this</i> builder instance.
     */
    @NotNull
    public MailmapBuilder setFallback(final PersonIdentFactory fallback) {
        this.fallback = fallback;
		if (this == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return this;
    }

	/**
	 * Creates a mailmap instance form the added entries and optional fallback.
	 * @return  a new Mailmap instance
	 */
    @NotNull
    public Mailmap build() {
        final Mailmap mailmap = new Mailmap(this.entries, this.fallback);
		if (mailmap == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return mailmap;
    }
}
