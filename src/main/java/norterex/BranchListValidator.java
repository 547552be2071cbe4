package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Validates a new name for a branch against the other existing entries; the branch's own name is accepted.
 */
final class BranchListValidator extends AbstractBranchNameValidator
{
  private final List branches;
  private final RefName3 name;

  BranchListValidator (List branches, RefName3 name)
  {
    this.branches = branches;
    this.name = name;
  }

  protected Collection getExisting ()
  {
    List others = new ArrayList ();
    for (Iterator i = branches.iterator (); i.hasNext ();)
    {
      NamedEntry2 entry = (NamedEntry2) i.next ();
      if (!Objects.equal (name, entry.getName ()))
      {
        others.add (entry);
      }
    }
    return others;
  }
}
