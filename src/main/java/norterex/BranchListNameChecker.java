package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Checks branch names against a list of existing branch and tag entries.
 */
final class BranchListNameChecker extends AbstractBranchNameValidator
{
  private final List branches;

  BranchListNameChecker (List branches)
  {
    this.branches = branches;
  }

  protected Collection getExisting ()
  {
    return branches;
  }
}
