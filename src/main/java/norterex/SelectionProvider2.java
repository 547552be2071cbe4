package norterex;

import java.util.Set;

public interface SelectionProvider2<T> {

  /**
   * Computes the current items for the given {@code model} which are filtered by the current selection settings.
   *
   * @param model the model for which entities should be selected
   * @return all items which are active in the global filter selection
   */
  Set select(T model);
}
