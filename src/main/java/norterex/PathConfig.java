/*
 * Holds the named remote paths from a repository's configuration and records which of them are the
 * default and default-push paths. fromRepository reads each name and URL pair from the paths
 * section and marks the defaults by name. empty gives a configuration with no paths at all.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgRepoConfig.PathsSection;
import org.tmatesoft.hg.util.Pair;

public class PathConfig
{
  private final List paths;
  private final PathEntry defaultPath;
  private final PathEntry defaultPushPath;


  @NotNull
  public static PathConfig fromRepository ( AppConstants session )
  {
    final PathsSection pathsSection = session.getRepository().getConfiguration().getPaths();

    String def = pathsSection.getDefault();
    String push = pathsSection.getDefaultPush();

    List<PathEntry> entries = new ArrayList<PathEntry>();

    PathEntry defaultPath = null;
    PathEntry defaultPush = null;

    for ( Pair<String, String> pair: pathsSection ) {

      String path = pair.first();
      PathEntry entry = new PathEntry ( path, Url.parse ( pair.second() ) );
      entries.add ( entry );

      // Matching is by name; if no entry has the default name, defaultPath stays null, and with
      // repeated names the last match wins.
      if ( path.equals ( def ) ) {
        defaultPath = entry;
      }
      if ( path.equals ( push ) ) {
        defaultPush = entry;
      }
    }

    PathConfig paths = new PathConfig ( entries, defaultPath, defaultPush );

    return paths;
  }

  public static PathConfig empty()
  {
    // Collections.emptyList is immutable, so the empty configuration's list cannot be added to.
    PathConfig paths = new PathConfig ( Collections.emptyList(), null, null );

    return paths;
  }


  public PathConfig ( @NotNull List paths, PathEntry defaultPath, PathEntry defaultPushPath )
  {
    // The list is kept as passed in, not copied.
    this.paths = paths;
    this.defaultPath = defaultPath;
    this.defaultPushPath = defaultPushPath;
  }


  @NotNull
  public List getPaths2()
  {
    return paths;
  }


  public PathEntry getDefaultPath()
  {
    return defaultPath;
  }


  public PathEntry getDefaultPushPath()
  {
    return defaultPushPath;
  }


  public PathEntry findPath ( String name )
  {
    // Returns the first entry whose name matches exactly, or null when none does.
    for ( PathEntry entry: (List<PathEntry>) paths )
    {
      if ( entry.getPath().equals ( name ) ) {
        return entry;
      }
    }

    return null;
  }
}
