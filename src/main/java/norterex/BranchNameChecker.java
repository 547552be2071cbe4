package norterex;

public interface BranchNameChecker
{
  /**
   * @return whether a branch or tag of the given name exists
   */
  boolean exists (RefName3 name);

  void onNameEdited (String message);
}
