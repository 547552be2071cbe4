/*
 * Keeps one process-wide map from action ids to key strokes. Registering merges entries, with a
 * later entry replacing an earlier one for the same id, and lookups return null for unknown ids.
 * Both methods synchronize on the class.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.KeyStroke;

public final class AcceleratorRegistry {

    private static final Map<String, KeyStroke> accelerators = new HashMap<>();

    private AcceleratorRegistry() {
    }

    public static synchronized void register(@NotNull Map<String, KeyStroke> entries) {
        accelerators.putAll(entries);
    }

    @Nullable
    public static synchronized KeyStroke get(@NotNull String actionId) {
        return accelerators.get(actionId);
    }
}
