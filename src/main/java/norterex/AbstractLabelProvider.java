/*
 * A comparator base that subclasses adapt by supplying each item's label.
 */
package norterex;

import java.util.Comparator;

/** Orders items by their labels, ignoring case first. */
public abstract class AbstractLabelProvider<T> implements Comparator<T> {

   protected abstract String labelFor(T item);

   @Override
   public int compare(T first, T second) {
      final String label1 = labelFor(first);
      final String label2 = labelFor(second);
      if (label1 == null || label2 == null) {
         // Null labels sort first; for example, (null, "a") gives -1.
         return label1 == null ? (label2 == null ? 0 : -1) : 1;
      }
      final int result = label1.compareToIgnoreCase(label2);
      // Ties under case-insensitive order fall back to case-sensitive order, so "B" comes before
      // "b" and distinct labels never compare equal.
      return result != 0 ? result : label1.compareTo(label2);
   }
}
