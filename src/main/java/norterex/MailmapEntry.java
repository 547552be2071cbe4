/*
 * Holds one mailmap entry as a pattern plus the name and email that go with it. The constructor
 * throws IllegalArgumentException for any null argument, and the fields are final, so a built
 * entry always has all three values. matches tests a given email against the pattern.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The MailmapEntry instance describes a single entry of a mailmap file.
 *
 * @see   Mailmap
 */
class MailmapEntry {

    private final String pattern;
    private final String name;
	private final String email;

    public MailmapEntry(@NotNull final String pattern, @NotNull final String name, @NotNull final String email) {
		if (pattern == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		else if (name == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		else if (email == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		this.pattern = pattern;
        this.name = name;
        this.email = email;
    }

    public boolean matches(@NotNull final String email) {
		if (email == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

        return this.pattern.equalsIgnoreCase(email);
    }

    @NotNull
    public String getName() {
        final String result = this.name;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return result;
    }

    @NotNull
    public String getEmail() {
        final String result = this.email;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

        return result;
    }
}
