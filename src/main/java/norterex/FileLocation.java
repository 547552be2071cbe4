/*
 * Wraps one directory as a Location and maps FilePath values to files beneath it, and absolute
 * files back to relative paths. The constructor strips one trailing separator first, so the
 * resolve methods, getFile and getRoot all see the stripped form. FilePath.ROOT resolves to the
 * directory itself, and every other path is joined onto it.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public class FileLocation implements Location {
    private final File file;

    @NotNull
    public static FileLocation resolve(@NotNull Location location, @NotNull FilePath filePath) {
        // The child file passes through the constructor too, so it is also stripped of a trailing
        // separator.
        FileLocation ret = new FileLocation(new File(location.getFile(), filePath.getPath()));
        if(ret == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return ret;
        }
    }

    /**
     * Two null locations match, and exactly one null never matches; otherwise the result depends
     * on comparing their files.
     */
    public static boolean isSameLocation(Location location0, Location location1) {
        return location0 == null && location1 == null?true:(location0 != null && location1 != null?Objects.areEqual(location0.getFile(), location1.getFile()):false);
    }

    /**
     * Drops only one separator, and only if the result is still absolute. For example, "/repo/"
     * becomes "/repo" but "dir/" is kept, and "/" stays because "" is not absolute.
     */
    public static File stripTrailingSeparator(File file) {
        String originalPath = file.getPath();
        if(originalPath.endsWith("/") || originalPath.endsWith("\\")) {
            File stripped = new File(originalPath.substring(0, originalPath.length() - 1));
            if(stripped.isAbsolute()) {
                file = stripped;
            }
        }

        return file;
    }

    public FileLocation(@NotNull File file) {
        this.file = stripTrailingSeparator(file);
    }

    @NotNull
    public File resolve(@NotNull FilePath filePath) {
        // ROOT means the location's own directory, not a child named by an empty path.
        if(FilePath.ROOT.equals(filePath)) {
            File file = this.file;
            if(file != null) {
                return file;
            }
        } else {
            File file = new File(this.file, filePath.getPath());
            if(file != null) {
                return file;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    @NotNull
    public FilePath toRelativePath(@NotNull File absolutePath) {
        // Relative to this directory; the assertion rejects a null result from FilePaths.
        FilePath relativePath = (FilePath)Assertions.assertNotNull(FilePaths.getRelativePath(this.file, absolutePath));
        if(relativePath == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return relativePath;
        }
    }

    @NotNull
    public File getRoot() {
        return getFile();
    }

    @NotNull
    public File getFile(@NotNull FilePath filePath) {
        return resolve(filePath);
    }

    @NotNull
    public File getFile() {
        File file = this.file;
        if(file == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return file;
        }
    }

    public String toString() {
        return this.file + DebugUtil.identitySuffix(this);
    }
}
