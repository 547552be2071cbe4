/*
 * One ignore rule as the matcher sees it: does a path match, and does a match un-ignore it.
 */
package norterex;

public abstract interface IgnoreMatcher
{
  public abstract boolean matches(String path, boolean isDirectory);

  public abstract boolean isInclude();
}
