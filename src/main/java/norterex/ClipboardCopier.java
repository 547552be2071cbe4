/*
 * Writes message text into a styled text builder as plain text.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.jetbrains.annotations.NotNull;

class ClipboardCopier implements MessageWriter {
    final LogFilterPanel owner;

    ClipboardCopier(LogFilterPanel owner) {
        this.owner = owner;
    }

    /**
     * Appends the text unchanged and adds no styling of its own.
     */
    public void writeText(@NotNull String text, @NotNull StyledTextBuilder builder) {
        builder.append(text);
    }
}
