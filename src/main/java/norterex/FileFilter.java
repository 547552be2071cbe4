package norterex;

import org.jetbrains.annotations.NotNull;

/** Decides which files of a chooser are selected initially. */
public interface FileFilter {
    FileFilter ALL = item -> true;
    FileFilter NONE = item -> false;

    boolean accepts(@NotNull FileItem item);
}
