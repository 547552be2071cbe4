/*
 * Turns a label and a value into one display string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ValueFormatter {

    @NotNull
    String format(@NotNull String label, @NotNull String value);
}
