/*
 * Callback receiving the set of comments that became selected.
 */
package norterex;

import java.util.Set;

public interface CommentSelectionListener {
  
  void onSelected( Set comments );
}
