package norterex;

import org.jetbrains.annotations.NotNull;

/** Learns of a change of a dialog input. */
public interface ConfigPanel {
    void onChange(@NotNull ChangeEvent event);
}
