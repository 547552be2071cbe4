/*
 * Reads git configuration values and supplies the JGit file-system abstraction. Callers ask the
 * supports methods which lookups are available before using them.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public interface GitConfigAccess
{
    /**
     * Shared default implementation that the whole program can use.
     */
    GitConfigAccess DEFAULT = new DefaultGitConfigAccess();

    boolean supportsConfigFileLookup();

    boolean supportsConfigEnumLookup();

    boolean getBoolean2( @NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defValue );

    Enum getEnum2( @NotNull Repository repository, @NotNull String section, @NotNull String name, Enum defValue );

    FS getFS();
}
