/*
 * Supplies the fixed English strings of the ignore action; getTitle translates the action name,
 * the others return literals.
 */
package norterex;

public class IgnoreTexts
{
  public static String getTitle()
  {
    return Strings2.translate(getIgnoreName());
  }

  public static String getDescription() {
    return "Mark unversioned local files/directories to be ignored.";
  }

  public static String getActionName() {
    return getIgnoreName();
  }

  public static String getIgnoreName()
  {
    return "Ignore";
  }
}
