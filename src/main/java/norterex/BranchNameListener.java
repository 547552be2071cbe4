package norterex;

public interface BranchNameListener
{
  /**
   * Notifies of a changed name.
   *
   * @param text new name
   */
  void onName (String text);

  /**
   * Checks the given branch name.
   *
   * @param branchName branch name
   * @throws norterex.ValidationException
   *          if the name is not acceptable
   */
  void validate (RefName3 branchName) throws ValidationException;
}
