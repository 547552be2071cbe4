/*
 * Callback that receives the tab page whenever its repository binding fires.
 */
package norterex;

public interface RepositoryListener
{
  public void handle (HgTabPage repository);
}
