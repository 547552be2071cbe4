/*
 * Source of drop items that DropActionFactory expands into one flat list.
 */
package norterex;

import java.util.List;

interface DropItemProvider {

   List<DropItem> getItems();
}
