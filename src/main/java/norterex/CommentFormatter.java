/*
 * Supplies a DateFormat; Comments.getTitle passes an instance of this on to
 * AbstractMention.formatLabel.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

public interface CommentFormatter {
    @NotNull
    DateFormat getFormat();
}
