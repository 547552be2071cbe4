/*
 * Three shared instances stand for missing, file and directory entries. The private constructor
 * keeps them the only instances, so they can be compared by identity. Only FILE reports isFile;
 * getType gives 0, 1 or 2, and toString gives the lowercase name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The kind of an entry of a tree. */
public final class FileMode2 {
    public static final FileMode2 MISSING = new FileMode2("missing", 0, false);
    public static final FileMode2 FILE = new FileMode2("file", 1, true);
    public static final FileMode2 DIRECTORY = new FileMode2("directory", 2, false);

    @NotNull
    private final String name;
    private final int type;
    private final boolean file;

    private FileMode2(@NotNull String name, int type, boolean file) {
        this.name = name;
        this.type = type;
        this.file = file;
    }

    public boolean isFile() {
        return file;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return name;
    }
}
