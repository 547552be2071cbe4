/*
 * Declares a text fragment that reports whether it is empty and appends itself to a styled text
 * builder.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;

public interface TextPart {
    boolean isEmpty();

    void appendText(StyledTextBuilder renderer);
}
