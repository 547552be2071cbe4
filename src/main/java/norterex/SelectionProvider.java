/*
 * Exposes the log frame's main panel selection and fails instead of returning null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectionProvider implements SelectionSupplier, Selectable {
   final LogFrame owner;

   SelectionProvider(LogFrame owner) {
      this.owner = owner;
   }

   @NotNull
   public LogSelection getSelection() {
      LogSelection result = owner.mainPanel.getSelection();
      if (result == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return result;
      }
   }
}
