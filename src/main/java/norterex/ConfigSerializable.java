/*
 * Supplies the keystroke, never null, that triggers completion.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.KeyStroke;

public interface ConfigSerializable {

    @NotNull
    KeyStroke getCompletionKeyStroke();
}
