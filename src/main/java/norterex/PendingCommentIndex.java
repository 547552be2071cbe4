/*
 * Holds comments not yet placed in a diff, keyed by commit, then file path, then the line number
 * taken from each comment's position. add files a comment under its line; take hands back and
 * removes a line's comments as the diff is walked, so each line's comments are handed out once.
 * Read paths use create=false, so they never add empty entries.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PendingCommentIndex {
  
  private final Map map;
  
  @NotNull
  public Set take( ObjectId2 commit, 
                   FilePath path, 
                   int line ) 
  {
    ModelMap lines = getLineEntry( commit, path, false );
    if( lines == null )
      return Collections.emptySet();
    Set set = lines.get( line );
    // Removing the line keeps a later take for it from handing out the same comments again; the
    // caller gets a read-only view.
    lines.remove( line );
    return Collections.unmodifiableSet( set );
  }
  
  public void add( ObjectId2 commit, 
                   FilePath path, 
                   ReviewComment comment ) 
  {
    ModelMap lines;
    lines = (ModelMap)Assertions.notNull( getLineEntry( commit, path, true ) );
    // Comments are filed by getPosition(), so a comment with position 12 is returned by
    // take(commit, path, 12).
    lines.put( Integer.valueOf( comment.getPosition() ), comment );
  }
  
  public Set getCommits() {
    return Collections.unmodifiableSet( map.keySet() );
  }
  
  public Set getPaths( ObjectId2 commit ) {
    Map paths = getCommitMap( commit, false );
    if( paths == null )
      return Collections.emptySet();
    else
      return paths.keySet();
  }
  
  public Set getLines( ObjectId2 commit, FilePath path ) {
    ModelMap lines = getLineEntry( commit, path, false );
    if( lines == null )
      return Collections.emptySet();
    // Merges the comments of all lines into one new set rather than returning the line numbers.
    Set set = new HashSet();
    Iterator iter = lines.keySet().iterator();
    {
      while( iter.hasNext() ) {
        int line = ((Integer)iter.next()).intValue();
        set.addAll( lines.get( line ) );
      }
    }
    return set;
  }
  
  public PendingCommentIndex() {
    super();
    map = new HashMap();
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
  
  private ModelMap getLineEntry( ObjectId2 commit, FilePath path, boolean create ) {
    Map paths = getCommitMap( commit, create );
    if( paths == null )
      return null;
    ModelMap lines = (ModelMap)paths.get( path );
    if( lines == null ) {
      if( !create )
        return null;
      lines = ModelMap.create();
      paths.put( path, lines );
    }
    return lines;
  }
}
