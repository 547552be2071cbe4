/*
 * Builds status listings from a tree of item sources; subclasses decide flatness, the visibility
 * of each entry and which child details are shown. collect walks a node and sends each entry
 * either into the lists or to a counter. For each tracked state it also records in directoryNames
 * the display prefix of every root it meets, which RelativeDirectoryColumn2 reads later and
 * ItemCounter clears before each pass.
 */
package norterex;

import com.miratra.richtext.gui.Column;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StatusTreeBuilder {

   /**
    * Maps a tracked state's id to a map from root path to display prefix.
    */
   final Map directoryNames = new HashMap();

   protected abstract boolean isFlat();
   protected abstract Visibility getVisibility(final TimedLogEntry entry);
   protected abstract boolean isVisibleFilter(final LogEntrySelection details);

   protected StatusTreeBuilder() {
   }

   public final TreeItemCollector getItemCounter() {
      final ItemCounter itemCounter = new ItemCounter(this);

      if (itemCounter == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return itemCounter;
   }

   public final TreeStructure getChildrenProvider() {
      final ChildrenProvider childrenProvider = new ChildrenProvider(this);

      if (childrenProvider == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      }

      return childrenProvider;
   }

   public Column getRelativeDirectoryColumn() {
      return new RelativeDirectoryColumn2(this, "Relative Directory");
   }

   /**
    * The three arrays are incremented in place for invisible_modified, invisible_unchanged and
    * invisible_ignored entries, in that order. Every entry that is not ignored goes to all, and
    * only visible entries also go to visible.
    */
   final void collect(
            final ItemSource node, final String prefix, final List visible,
            final List all, final boolean recursive, final int[] modified,
            final int[] unchanged, final int[] ignored) {
      final FilePath nodeRoot = node.getRoot();

      if (nodeRoot != null && node instanceof ExtendedItemSource) {
         final TrackedFile state = ((ExtendedItemSource) node).getState();
         // The state must be non-null, because its id is read without a check.
         Map levelDirectoryNames = (Map) directoryNames.get(state.getId());

         if (levelDirectoryNames == null) {
            levelDirectoryNames = new HashMap();
            directoryNames.put(state.getId(), levelDirectoryNames);
         }

         // A later visit to the same root under the same state overwrites its prefix.
         levelDirectoryNames.put(nodeRoot, prefix);
      }

      for (final Object child : node.getChildren()) {
         final TimedLogEntry entry = (TimedLogEntry) child;
         final Visibility visibility = getVisibility(entry);

         if (visibility == Visibility.invisible_ignored) {
            ignored[0]++;
            // ignored entries are only counted, not collected
            continue;
         } else if (visibility == Visibility.invisible_unchanged) {
            unchanged[0]++;
         } else if (visibility == Visibility.invisible_modified) {
            modified[0]++;
         } else {
            // Reached for visible and for a null visibility, which the assertion rejects.
            Assertions.isTrue(visibility == Visibility.visible);

            visible.add(entry);
         }

         all.add(child);
      }

      // ItemCounter passes isFlat() here, and descendants are always collected with recursion on,
      // so a flat listing covers the whole subtree while a non-flat one stops at this node.
      if (recursive) {
         for (final Object item : node.getItems()) {
            final ItemSource child = (ItemSource) item;
            String childPrefix = "";

            // Under a rooted node, a child with prefix "src" and root name "main" gets
            // Strings.join("src", "/", "main"). Under an unrooted node, a child gets its bracketed
            // display name only if it has both details and a root.
            if (nodeRoot != null) {
               childPrefix = Strings.join(prefix, "/",
                        ((FilePath) Assertions.notNull(child.getRoot())).getName());
            } else if (child instanceof ExtendedItemSource) {
               final ExtendedItemSource extendedChild = (ExtendedItemSource) child;
               final LogEntrySelection childDetails = extendedChild.getDetails();
               final FilePath childRoot = child.getRoot();

               if (childDetails != null && childRoot != null) {
                  childPrefix = "[" + extendedChild.getDisplayName() + "]";
               }
            }

            collect(child, childPrefix, visible, all, true, modified, unchanged, ignored);
         }
      }
   }
}
