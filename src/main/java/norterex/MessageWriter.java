/*
 * Declares how a text string is written into a styled text builder.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;

public interface MessageWriter {
    void writeText(String text, StyledTextBuilder textBuilder);

}
