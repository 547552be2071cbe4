package norterex;

import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public final class CachedGitConfig implements GitConfigAccess
{
    public static boolean isAtLeastGit1710( GitRunner runner )
    {
        if (!norterex.Platform.isVersionCheckRequired())
            return true;

        try
        {
            Version version = Version.parse( runner.getVersion() );
            return GitRunner.versionAtLeast( version, "1.7.10" );
        }
        catch ( Exception e )
        {
            // assume yes in case the version check failed
            return true;
        }
    }

    public static boolean isAtLeastGit182( GitRunner runner )
    {
        if (!norterex.Platform.isVersionCheckRequired())
            return true;

        try
        {
            Version version = Version.parse( runner.getVersion() );
            return GitRunner.versionAtLeast( version, "1.8.2" );
        }
        catch ( Exception e )
        {
            // assume yes in case the version check failed
            return true;
        }
    }

    public CachedGitConfig( @NotNull GitRunnerSupplier settings )
    {
        booleanCache = new HashMap();
        enumCache = new HashMap();
        this.settings = settings;
    }

    public boolean supportsConfigFileLookup()
    {
        return isAtLeastGit1710( settings.getRunner() );
    }

    public boolean supportsConfigEnumLookup()
    {
        return isAtLeastGit182( settings.getRunner() );
    }

    @SneakyThrows
    public boolean getBoolean2( @NotNull Repository repository, @NotNull String section, @NotNull String name, boolean defValue )
    {
        Assertions.check( !section.contains( "\u0000" ) );
        Assertions.check( !name.contains( "\u0000" ) );

        boolean value;
        try
        {
            String sectionAndName = section + "\u0000" + name;

            Boolean cachedValue = (Boolean) booleanCache.get( sectionAndName );
            if ( cachedValue != null )
            {
                value = cachedValue;
            }
            else
            {
                GitRunner runner = settings.getRunner();
                if ( runner == null )
                {
                    throw new AppException( "No Git-executable configured." );
                }
                Config config = runner.getConfig( null );
                value = config.getBoolean( section, name, defValue );
                booleanCache.put( sectionAndName, value );
            }

            value = repository.getConfig().getBoolean( section, null, name, value );
        }
        catch ( IllegalArgumentException e )
        {
            value = false;
        }
        return value;
    }

    @SneakyThrows
    public Enum getEnum2( @NotNull Repository repository, @NotNull String section, @NotNull String name, Enum defValue )
    {
        Assertions.check( !section.contains( "\u0000" ) );
        Assertions.check( !name.contains( "\u0000" ) );

        Enum value;
        try
        {
            String sectionAndName = section + "\u0000" + name;
            value = (Enum) enumCache.get( sectionAndName );
            if ( value == null )
            {
                GitRunner runner = settings.getRunner();
                if ( runner == null )
                {
                    throw new AppException( "No Git-executable configured." );
                }
                Config config = runner.getConfig( null );
                value = config.getEnum( section, null, name, defValue );
                enumCache.put( sectionAndName, value );
            }

            value = repository.getConfig().getEnum( section, null, name, value );
        }
        catch ( IllegalArgumentException e )
        {
            value = defValue;
        }

        return value;
    }

    public FS getFS()
    {
        return settings.getRunner().getFS();
    }

    private final Map booleanCache;
    private final Map enumCache;
    private final GitRunnerSupplier settings;
}
