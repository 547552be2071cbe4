/*
 * Supplies the fixed English strings of the delete action: its names, title, description, button
 * label and confirmation or warning messages. Only getTitle passes text through
 * Strings2.translate; the other methods return literals or build text from their argument.
 */
package norterex;

import java.util.Collection;

public final class DeleteTexts
{
  public static String getTitle()
  {
    return Strings2.translate(getActionName());
  }

  public static String getActionName() {
    return getDeleteName();
  }

  public static String getDescription() {
    return "Delete the selected local files or directory.";
  }

  public static String getDeleteName()
  {
    return "Delete";
  }

  public static String getTrashName()
  {
    return "Move to Trash";
  }

  public static String getDeleteLabel()
  {
    return "Delete";
  }

  /**
   * With more than one entry only a count is shown, e.g. three paths give "Are you sure to delete
   * the 3 selected files?"; otherwise the first entry, which must be a RepositoryEntry2, is named
   * in quotes. An empty collection makes next() throw NoSuchElementException.
   */
  public static String getConfirmMessage(Collection paths)
  {
    StringBuilder message = new StringBuilder();
    message.append("Are you sure to delete ");
    if (paths.size() > 1) {
      message.append("the ");
      message.append(paths.size());
      message.append(" selected files");
    }
    else {
      message.append("'");
      message.append(((RepositoryEntry2)paths.iterator().next()).getName());
      message.append("'");
    }
    message.append("?");
    return message.toString();
  }

  public static String getRecoveryWarning()
  {
    return "You will need to use file recovery tools to restore their content!";
  }

  public static String getRecoveryHint()
  {
    // Builds on getDeleteLabel, so the hint names the same button text the dialog shows.
    return "If you click " + getDeleteLabel() + " you may require file recovery tools to restore the deleted files!";
  }

  public static String getRecursiveConfirmMessage(FilePath path)
  {
    return "Are you sure to delete '" + path.getPath() + "' recursively?";
  }

  public static String getRecoveryNote() {
    return "You will need to use file recovery tools to restore their content!";
  }

  public static String getWarningMessage() {
    return getRecoveryHint();
  }

  /**
   * Returns the trash wording when available is true and the plain delete wording otherwise.
   */
  public static String getTrashOrDeleteName(boolean available)
  {
    return available ? getTrashName() : getDeleteName();
  }
}
