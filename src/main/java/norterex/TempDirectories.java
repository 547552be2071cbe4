/*
 * Chooses the folder for temporary files and creates files there that are deleted when the JVM
 * exits. The folder starts as java.io.tmpdir. initTempDirectory switches to a subfolder named for
 * the program and user when that folder exists or can be made; otherwise it keeps the current
 * folder and logs a warning.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class TempDirectories {

    private static File tempDirectory = new File(System.getProperty("java.io.tmpdir"));

    private TempDirectories() {
    }

    public static void initTempDirectory(@NotNull Logger2 log) {
        final File dir = new File(System.getProperty("java.io.tmpdir"), ProgramName.getShortName().toLowerCase() + "-" + System.getProperty("user.name", "user"));
        if (dir.isDirectory() || dir.mkdirs()) {
            tempDirectory = dir;
        } else {
            log.warn("could not create temporary directory " + dir.getAbsolutePath());
        }
        log.info("temp directory  : " + tempDirectory.getAbsolutePath());
    }

    @NotNull
    public static File createTempFile(@NotNull String prefix, @NotNull String infix, @NotNull String extension) throws IOException {
        // For example, infix "-old" and extension "txt" give the suffix "-old.txt"; an empty
        // extension adds no dot.
        final String suffix = extension.isEmpty() ? infix : infix + "." + extension;
        final File file = File.createTempFile(prefix, suffix, tempDirectory);
        file.deleteOnExit();
        return file;
    }
}
