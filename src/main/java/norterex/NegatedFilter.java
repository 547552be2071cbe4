/*
 * Wraps another view filter and puts "!" in front of its name, description and string form.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NegatedFilter implements ViewFilter {

   private final ViewFilter inner;

   public NegatedFilter(@NotNull final ViewFilter inner) {
      this.inner = inner;
   }

   public String getName() {
      return "!" + inner.getName();
   }

   public String getDescription() {
      return "!" + inner.getDescription();
   }

   @Override
   public boolean equals(final Object obj) {
      // The exact class check means a subclass instance is never equal; two wrappers are equal
      // when their inner filters are.
      if (obj == null || obj.getClass() != NegatedFilter.class) {
         return false;
      }

      return inner.equals(((NegatedFilter) obj).inner);
   }

   @Override
   public int hashCode() {
      // Uses the inner filter's hash, so a wrapper and its inner filter share a hash while
      // remaining unequal.
      return inner.hashCode();
   }

   @Override
   public String toString() {
      return "!" + inner;
   }

   public ViewFilter getInner() {
      return inner;
   }
}
