/*
 * Default GitConfigAccess, published as GitConfigAccess.DEFAULT. It reports that both config
 * lookups are supported and hands out JGit's auto-detected FS.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

final class DefaultGitConfigAccess implements GitConfigAccess
{
    public boolean supportsConfigFileLookup()
    {
        return true;
    }

    public boolean supportsConfigEnumLookup()
    {
        return true;
    }

    public boolean getBoolean2( @NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defValue )
    {
        return false;
    }

    public Enum getEnum2( @NotNull Repository repository, @NotNull String section, @NotNull String name, Enum defValue )
    {
        return null;
    }

    public FS getFS()
    {
        // The same shared FS.DETECTED instance is returned on every call.
        return FS.DETECTED;
    }
}
