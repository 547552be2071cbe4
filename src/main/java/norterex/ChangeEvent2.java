/*
 * Reports that a collection of items under one directory changed. The items are kept as an
 * unmodifiable view, so holders cannot alter them, but changes made to the passed collection still
 * show through.
 */
package norterex;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class ChangeEvent2 {

    private final File directory;
    private final Collection<?> items;

    public ChangeEvent2(@NotNull File directory, @NotNull Collection<?> items) {
        this.directory = directory;
        this.items = Collections.unmodifiableCollection(items);
    }

    @NotNull
    public File getFile() {
        return directory;
    }

    /**
     * Returns the same directory as getFile.
     */
    @NotNull
    public File getPath() {
        return directory;
    }

    @NotNull
    public Collection<?> getItems() {
        return items;
    }
}
