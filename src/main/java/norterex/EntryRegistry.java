/*
 * Looks up NamedEntry objects by FilePath in a list supplied by the caller.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class EntryRegistry
{
   /**
    * Raw list; find casts each element to NamedEntry, so any other element fails with
    * ClassCastException.
    */
   private final List entries;

   public static EntryRegistry create() {
      return new EntryRegistry( new ArrayList() );
   }

   public EntryRegistry( final List entries ) {
      this.entries = entries;
   }

   /**
    * Linear scan that returns the first entry whose path equals the argument, or null.
    */
   public NamedEntry find( final FilePath path ) {
      for( final NamedEntry entry : ( List<NamedEntry> )entries ) {
         if( entry.getPath().equals( path ) ) {
            return entry;
         }
      }

      return null;
   }

   public NamedEntry find( final ModuleLocation location ) {
      return find( location.getPath() );
   }
}
