/*
 * Holds a person's name, email, timestamp and time-zone offset in final fields, and converts to
 * and from a JGit PersonIdent. fromIdent copies the four values out of an ident. fromNullableIdent
 * passes null through instead of throwing. toPersonIdent rebuilds an ident from the stored values.
 */
package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;

public class PersonInfo {

    /**
     * Built from a PersonIdent whose name and email are both "?", so its timestamp is the moment
     * this class was loaded.
     */
    public static final PersonInfo UNKNOWN = PersonInfo.fromIdent(new PersonIdent("?", "?"));

    public static PersonInfo fromIdent(PersonIdent personIdent) {
        if (personIdent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        PersonInfo info = new PersonInfo(personIdent.getName(), personIdent.getEmailAddress(), personIdent.getWhen(), personIdent.getTimeZoneOffset());
        if (info == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return info;
    }

    public static PersonInfo fromNullableIdent(PersonIdent personIdent) {
        if (personIdent == null) {
            return null;
        }
        return PersonInfo.fromIdent(personIdent);
    }

    private final String name;
    private final String email;
    private final Date when;
    private final int timeZoneOffset;

    public PersonInfo(String name, String email, Date when, int timeZoneOffset) {
        this.name = name;
        this.email = email;
        this.when = when;
        this.timeZoneOffset = timeZoneOffset;
    }

    public PersonIdent toPersonIdent() {
        // when must be non-null here, otherwise getTime throws NullPointerException. The offset is
        // in minutes, as JGit uses it.
        return new PersonIdent(this.name, this.email, this.when.getTime(), this.timeZoneOffset);
    }

    public String getName() {
        return this.name;
    }

    public String getEmail() {
        return this.email;
    }

    public Date getWhen() {
        return this.when;
    }

    public int getTimeZoneOffset() {
        return this.timeZoneOffset;
    }
}
