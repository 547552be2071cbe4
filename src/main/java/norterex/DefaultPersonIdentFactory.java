/*
 * Builds a JGit PersonIdent in the UTC time zone from the given name, email and time.
 */
package norterex;

import java.util.Date;
import java.util.TimeZone;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

final class DefaultPersonIdentFactory implements PersonIdentFactory {
    @NotNull
    @Override
    public PersonIdent create(String name, @NotNull String email, @NotNull Date when) {
        // A null name is replaced by a placeholder, and that placeholder then also begins the
        // email.
        if (name == null) {
            name = "(no author)";
        }

        return new PersonIdent(name, name + "@" + email, when, TimeZone.getTimeZone("UTC"));
    }
}
