/*
 * Copies the rows of the owner's branch panel into the graph model as ref states whenever that
 * panel changes.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.miratra.richtext.gui.ChangeListener;

class ConfigListener implements ChangeListener<BranchPanel> {
   final LogFrame owner;

   ConfigListener(LogFrame owner) {
      this.owner = owner;
   }

   public void onChanged(BranchPanel source) {
      Map revisions = new HashMap();
      Iterator iterator = owner.branchesPanel.getItems().iterator();

      while (iterator.hasNext()) {
         BranchRow node = (BranchRow) iterator.next();
         // Keyed by row key, so when two rows share a key the later row overwrites the earlier
         // one.
         revisions.put(node.getKey(), new HitResult(node.getPrimaryValue(), node.getSecondaryValue()));
      }

      // The whole map replaces the graph's ref states; an empty panel yields an empty map.
      owner.graphModel.setRefStates(revisions);
   }
}
