/*
 * Holds the status and remote info of the nested repositories below one repository. scan walks
 * them recursively with a SubmoduleScanner whose StatusCollector fills a map from RepositoryHandle
 * to StatusRecord; empty makes a cache with no entries. Each path query finds its handle by
 * comparing every key's relative path, so a lookup is linear in the number of entries, and an
 * unknown path gives false or null.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Lightweight record to collect all relevant data about the nested repositories of a repository.
 */
public class StatusCache
{
   /**
    * Keys are RepositoryHandle and values are StatusRecord; only the handles that StatusCollector
    * accepted are present.
    */
   private final Map states;
   /**
    * Repository directory, used by getRoot.
    */
   private final File directory;

   public static StatusCache empty( final File directory ) {
      return new StatusCache( new HashMap(), directory );
   }

   @NotNull
   public static StatusCache scan( @NotNull final IndexedRepository repo,
                                   final GitConfigAccess configAccess ) throws AppException {
      final Map states;

      states = new HashMap();

      try {
         final DeltaFactory factory;
         final SubmoduleScanner scanner;
         final IndexCache index;

         index = repo.getIndex();
         factory = DeltaFactory.create( repo.getDirectory(),
                                        RepoSettings.NONE,
                                        new SvnAdapter( configAccess ) );
         try {

            scanner = new SubmoduleScanner( factory );
            // Recursive, so repositories nested inside nested ones are scanned as well.
            scanner.setRecursive( true );
            scanner.addProcessor( new StatusCollector( index, states ) );
            scanner.scan( ChangeListener5.NO_OP );
         }
         finally {
            // The factory is closed even when the scan throws.
            factory.close();
         }
      }
      catch( final UnexpectedIoException e ) {
         // This also covers AppException failures that StatusCollector wraps while reading the
         // index.
         throw TransportExceptionMapper.translate( e );
      }

      return new StatusCache( states, repo.getDirectory() );
   }

   private StatusCache( final Map states,
                        final File directory ) {
      this.states = states;
      this.directory = directory;
   }

   /**
    * A set, so equal relative paths collapse into one.
    */
   public Set getPaths() {
      final Set paths;

      paths = new HashSet();

      for( final RepositoryHandle handle : ( Set<RepositoryHandle> )states.keySet() ) {
         paths.add( FilePath.of( handle.getRelativePath() ) );
      }
      return paths;
   }

   public FilePath getRoot() {
      // Recomputed on every call from the work tree resolved for directory.
      return FilePaths.getRelativePath( GitDirResolver.resolve( directory ).getWorkTree(),
                                        directory );
   }

   public boolean isSwitched( final FilePath path ) {
      final RepositoryHandle key;
      final StatusRecord state;

      key = findKey( path );
      if( key == null ) {
         return false;
      }
      state = ( StatusRecord )states.get( key );
      // Only a status of SWITCHED counts.
      return state != null && state.getStatus().getStatus() == SubmoduleStatus.SWITCHED;
   }

   public SubmoduleInfo getStatus( final FilePath path ) {
      final RepositoryHandle key;
      final StatusRecord state;

      key = findKey( path );
      if( key == null ) {
         return null;
      }
      state = ( StatusRecord )states.get( key );
      return state != null ? state.status : null;
   }

   public RepoInfo getInfo( final FilePath path ) {
      final RepositoryHandle key;
      final StatusRecord state;

      key = findKey( path );
      if( key == null ) {
         return null;
      }
      state = ( StatusRecord )states.get( key );
      return state != null ? state.info : null;
   }

   public EntryInfo getDetails( final FilePath path ) {
      final RepositoryHandle key;
      final StatusRecord record;
      final SvnLayout layout;
      final CommitStats commitStats;
      final FilePath location;

      key = findKey( path );
      if( key == null ) {
         return null;
      }
      record = ( StatusRecord )states.get( key );
      if( record == null ) {
         return null;
      }
      // The location comes from commit stats when they are present, otherwise from the layout's
      // trunk.
      layout = key.getLayout();
      commitStats = key.getCommitStats();
      if( commitStats != null ) {
         location = FilePath.of( commitStats.getPath() );
      }
      else {
         location = FilePath.of( layout.getTrunk().getPath() );
      }

      return new EntryInfo( record.info, layout, location );
   }

   /**
    * Builds one FileStatusEntry per entry, in HashMap order, which is unspecified. Every status
    * other than OK or NOT_INITIALIZED is marked changed; SWITCHED, for example, gives changed
    * true.
    */
   @NotNull
   public List getStatusList() {
      final List list;

      list = new ArrayList();

      for( final RepositoryHandle key : ( Set<RepositoryHandle> )states.keySet() ) {
         final StatusRecord record;
         final SubmoduleStatus status;
         final boolean modified;

         record = ( StatusRecord )states.get( key );
         status = record.getStatus().getStatus();
         modified = status != SubmoduleStatus.OK && status != SubmoduleStatus.NOT_INITIALIZED;
         list.add( new FileStatusEntry( FilePath.of( key.getRelativePath() ),
                                        record.getInfo(),
                                        modified ) );
      }

      return list;
   }

   /**
    * Linear scan over the keys that returns the first handle whose relative path equals path, or
    * null.
    */
   private RepositoryHandle findKey( final FilePath path ) {
      for( final RepositoryHandle key : ( Set<RepositoryHandle> )states.keySet() ) {
         if( FilePath.of( key.getRelativePath() ).equals( path ) ) {
            return key;
         }
      }
      return null;
   }
}
