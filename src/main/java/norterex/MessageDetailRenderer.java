/*
 * Appends the commit message under a bold "Message:" label; the label is appended even when the
 * message is empty.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

final class MessageDetailRenderer implements DetailRenderer
{
  public void renderDetail (@NotNull RevisionItem item, @NotNull StyledTextBuilder b)
  {
    b.appendBold ("Message: ");
    b.append (item.getRevisionInfo ().getMessage ());
  }
}
