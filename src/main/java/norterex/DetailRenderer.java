/*
 * Contract for appending one details section of a RevisionItem to a styled text builder.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

interface DetailRenderer
{
  void renderDetail (@NotNull RevisionItem item, @NotNull StyledTextBuilder b);
}
