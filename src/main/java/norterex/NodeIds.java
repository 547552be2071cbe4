/*
 * Converts between library node ids and the application's object ids.
 */
package norterex;

import org.tmatesoft.hg.core.Nodeid;

public class NodeIds {
   public static ObjectId2 fromNodeid ( Nodeid nodeid ) {
      if ( nodeid == null ) {
         throw new IllegalArgumentException ( "Argument 0 for @NotNull parameter must not be null" );
      }
      // The library's null revision maps to null rather than to an object id.
      return nodeid.isNull() ? null : new HgObjectId ( nodeid );
   }

   public static Nodeid toNodeid ( ObjectId2 id ) {
      // Only HgObjectId instances can be converted back; any other id fails the assertion.
      Assertions.assertTrue ( id instanceof HgObjectId );
      return ( ( HgObjectId ) id ).getNodeid();
   }
}
