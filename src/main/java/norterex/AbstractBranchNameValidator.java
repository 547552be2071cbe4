/*
 * Checks a proposed branch name against the entries a subclass returns from getExisting. validate
 * throws ValidationException when the name is already taken, and exists gives the same answer as a
 * boolean. The static factories return list-backed implementations.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractBranchNameValidator implements BranchNameChecker, BranchNameListener
{
  public static BranchNameListener createValidator (List branches, RefName3 name)
  {
    return new BranchListValidator (branches, name);
  }

  public static BranchNameChecker createNameChecker (List branches)
  {
    return new BranchListNameChecker (branches);
  }

  /**
   * existing branch and/or tag entries
   */
  protected abstract Collection getExisting ();

  public void onName (String text)
  {
  }

  private boolean isDuplicate (RefName3 name)
  {
    return containsBranch (name);
  }

  public void validate (RefName3 name) throws ValidationException
  {
    if (isDuplicate (name))
    {
      throw new ValidationException ("A branch with this name already exists. Use a different name.");
    }
  }

  public void onNameEdited (String message)
  {
  }

  public boolean exists (RefName3 name)
  {
    return containsBranch (name);
  }

  private boolean containsBranch (RefName3 name)
  {
    // Linear scan that compares with Objects.equal against each entry's name. Every element must
    // be a NamedEntry2 or the cast throws ClassCastException, and an empty collection yields
    // false.
    for (Iterator i = getExisting ().iterator (); i.hasNext ();)
    {
      NamedEntry2 entry = (NamedEntry2) i.next ();

      if (Objects.equal (name, entry.getName ()))
      {
        return true;
      }
    }

    return false;
  }

}
