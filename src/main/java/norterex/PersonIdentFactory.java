/*
 * Turns a possibly null name, an email and a time into a JGit PersonIdent; DEFAULT and ALTERNATE
 * are shared instances.
 */
package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;

public interface PersonIdentFactory {
    PersonIdentFactory DEFAULT = new DefaultPersonIdentFactory();
    PersonIdentFactory ALTERNATE = new FallbackPersonIdentFactory();

    PersonIdent create(String name, @NotNull String email, @NotNull Date when);
}
