/*
 * Exposes a selection, an active flag and a way to replace its items.
 */
package norterex;

import java.util.Collection;

public interface ChangeSource2 {

   LogEntrySelection getSelection();

   boolean isActive();

   void setItems(Collection items);
}
