package norterex;

public interface StatusPredicate {

  /**
   * @param node the node of the item
   * @return true, if the item is matched
   */
  boolean matches(FileNode node);
}
