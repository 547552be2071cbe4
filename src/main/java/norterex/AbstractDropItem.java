/*
 * Base for confirmable drop actions. It holds the texts shown in dialogs plus the target location
 * and filter context, and on perform it builds a concrete operation through the subclass hook and
 * runs it through the history model. Because it is both an item and a provider of items, an
 * instance can sit directly in the mixed list that DropActionFactory expands.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import org.jetbrains.annotations.NotNull;

abstract class AbstractDropItem implements DropItem, DropItemProvider {

   private final String title;
   private final String description;
   private final String details;
   private final Location target;
   private final FilterContext context;

   /**
    * Subclass hook, called on each perform with the stored target and the window taken from the
    * context; the returned operation is what gets run.
    */
   protected abstract CommandConstants createOperation(Location location, OwnerWindow window);

   public AbstractDropItem(@NotNull String details, @NotNull String title, @NotNull String description, @NotNull Location target, @NotNull FilterContext context) {
      if(details == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(title == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(description == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if(target == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         this.details = details;
         this.title = title;
         this.description = description;
         this.target = target;
         this.context = context;
      }
   }

   @NotNull
   public List<DropItem> getItems() {
      // Implements the provider side by wrapping itself, so expanding a list of providers yields
      // this item unchanged.
      List items = Collections.singletonList(this);
      if(items == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return items;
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
      String details = this.details;
      if(details == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return details;
      }
   }

   /**
    * Always true here; SimpleDropItem returns false, which DropConfirmAction shows as a "drop not
    * possible" message.
    */
   public boolean isDroppable() {
      return true;
   }

   /**
    * The details string doubles as the TaskInfo label. A new operation is created on every call,
    * so calling perform twice builds and runs two operations.
    */
   public final void perform() {
      CommandConstants operation = this.createOperation(this.target, this.context.getContext());
      this.context.getHistoryModel().runOperation(operation, new TaskInfo(this.details));
   }

}
