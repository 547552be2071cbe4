/*
 * Immutable pair of a path string and a Url, equal only when both match.
 */
package norterex;

public class PathEntry
{
  private final String path;
  private final Url url;


  public PathEntry ( String path, Url url )
  {
    this.path = path;
    this.url = url;
  }


  @Override
  public boolean equals ( Object obj )
  {
    // An exact class comparison means subclass instances are never equal.
    if ( ( obj==null ) || ( obj.getClass() != PathEntry.class ) ) {
      return false;
    }

    PathEntry other = (PathEntry)obj;
    return Objects.equals ( path, other.path ) && Objects.equals ( url, other.url);
  }


  @Override
  public int hashCode()
  {
    // Hashing uses only path, which stays consistent with equals because equal entries share a
    // path.
    return path.hashCode();
  }


  public String getPath()
  {
    return path;
  }


  public Url getUrl()
  {
    return url;
  }
}
