/*
 * Holds the loaded branch and tag items and the shelf items, keeping the lists passed in as they
 * are, without copying.
 */
package norterex;

import java.util.List;

class BranchesAndShelves
{
  /**
   * Branches and tags
   */
  private final List branches;
  /**
   * Shelves
   */
  private final List shelves;


  public BranchesAndShelves (List branches, List shelves)
  {
    this.branches = branches;
    this.shelves = shelves;
  }

  public List getBranches ()
  {
    return branches;
  }

  public List getShelves ()
  {
    return shelves;
  }
}
