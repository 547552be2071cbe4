/*
 * Drop item that cannot run and only carries a title and a description. isDroppable is false and
 * perform does nothing, so DropConfirmAction shows its description as a "drop not possible"
 * message when it is the only item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SimpleDropItem implements DropItem {

   private final String title;
   private final String description;

   /**
    * Both texts are required; a null value raises IllegalArgumentException naming the argument
    * position.
    */
   public SimpleDropItem(@NotNull String title, @NotNull String description) {
      if(title == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(description == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.title = title;
         this.description = description;
      }
   }

   @NotNull
   public final String getTitle() {
      String title = this.title;
      if(title == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return title;
      }
   }

   @NotNull
   public final String getDescription() {
      String description = this.description;
      if(description == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return description;
      }
   }

   @NotNull
   public String getDetails() {
      // No details are kept, so the empty string is returned.
      String details = "";
      if(details == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return details;
      }
   }

   public boolean isDroppable() {
      return false;
   }

   public final void perform() {}

}
