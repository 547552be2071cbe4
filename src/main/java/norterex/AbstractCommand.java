/*
 * Base for commands that keep a FilterContext next to the CommitListModel passed to CommandBase;
 * only the model is checked for null, and only after super(model) has run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCommand extends CommandBase {

   protected final FilterContext context;


   protected AbstractCommand(@NotNull CommitListModel model, FilterContext context) {
      super(model);
      if(model == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.context = context;
      }
   }

}
