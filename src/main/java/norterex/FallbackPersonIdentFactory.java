/*
 * Builds a JGit PersonIdent in the default time zone. When the name is null or empty, the name is
 * taken from the email address.
 */
package norterex;

import java.util.Date;
import java.util.TimeZone;
import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

final class FallbackPersonIdentFactory implements PersonIdentFactory {
    @NotNull
    @Override
    public PersonIdent create(String name, @NotNull String email, @NotNull Date when) {
        if (name == null || name.isEmpty()) {
            final int at = email.indexOf('@');
            // Takes the text before the first '@', so 'ann@host' gives 'ann'. With no '@', or with
            // '@' as the first character, the whole email is used.
            name = at > 0 ? email.substring(0, at) : email;
        }
        return new PersonIdent(name, email, when, TimeZone.getDefault());
    }
}
