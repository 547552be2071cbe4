package norterex;

import org.jetbrains.annotations.NotNull;

/** Learns of the file activated in a file chooser. */
public interface FileListener {
    void onItem(@NotNull FileItem item);
}
