/*
 * Stores placed comments as a two-level map from commit to file path to a list of CommentNode2,
 * which add keeps sorted with CommentComparator. Lookups pass create=false, so reading a missing
 * commit or path never inserts empty maps, while add passes create=true to build them on demand.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommentIndex {

  /**
   * Read-only view of the map's keys; it reflects later additions rather than being a snapshot.
   */
  public Set getCommits() {
    return Collections.unmodifiableSet( map.keySet() );
  }
  
  private final Map map;
  
  public CommentIndex() {
    super();
    map = new HashMap();
  }
  
  public Set getPaths( ObjectId2 commit ) {
    Map paths = getCommitMap( commit, false );
    if( paths == null )
      return Collections.emptySet();
    else
      return paths.keySet();
  }
  
  @NotNull
  public List getComments( ObjectId2 commit, FilePath path ) {
    List list;
    list = getCommentList( commit, path, false );
    // Missing entries give an empty list; otherwise a copy is returned, so callers cannot disturb
    // the sorted stored list.
    if( list == null )
      list = Collections.emptyList();
    else
      list = new ArrayList( list );
    return list;
  }
  
  public void add( ObjectId2 commit, FilePath path, CommentNode2 node ) {
    List list = (List)Assertions.notNull( getCommentList( commit, path, true ) );
    list.add( node );
    Collections.sort( list, new CommentComparator( this ) );
  }
  
  private Map getCommitMap( ObjectId2 commit, boolean create ) {
    Map paths = (Map)map.get( commit );
    if( paths == null ) {
      if( !create )
        return null;
      paths = new HashMap();
      map.put( commit, paths );
    }
    return paths;
  }
  
  private List getCommentList( ObjectId2 commit, FilePath path, boolean create ) {
    Map paths = getCommitMap( commit, create );
    if( paths == null )
      return null;
    List list = (List)paths.get( path );
    if( list == null ) {
      if( !create )
        return null;
      list = new ArrayList();
      paths.put( path, list );
    }
    return list;
  }
}
