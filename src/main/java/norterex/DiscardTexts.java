/*
 * Supplies the fixed English strings of the discard action; only getTitle runs its text through
 * Strings2.translate.
 */
package norterex;

public class DiscardTexts
{
  public static String getTitle()
  {
    return Strings2.translate(getDiscardName());
  }

  public static String getDescription() {
    return "Discard local changes.";
  }

  public static String getActionName() {
    return getDiscardName();
  }

  public static String getDiscardName() {
    return "Discard";
  }

  public static String getDiscardLabel() {
    return "Discard";
  }
}
