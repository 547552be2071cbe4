/*
 * A tag entry: its name, whether the tag is local, and the revision number it points to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TagEntry extends NamedEntry2 {
   private final boolean local;
   /**
    * Local changelog index; BranchTagLister passes the value resolved through its revision map.
    */
   private final int revision;


   public TagEntry ( @NotNull RefName3 name, boolean local, int revision ) {
      super ( name );
      this.local = local;
      this.revision = revision;
   }


   @Override
   public boolean isBranch() {
      return false;
   }

   @Override
   public boolean isTag() {
      return true;
   }


   public boolean isLocal() {
      return local;
   }


   public int getRevision() {
      return revision;
   }
}
