/*
 * Chooses the directory for the program's temporary files and creates files in it. Until
 * initTempDirectory switches it, files go to java.io.tmpdir itself. The switch happens only when
 * the per-user subdirectory exists or can be made and isPrivate accepts it. createTempFile places
 * each file in the directory chosen by then and marks it for deletion at JVM exit.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;

import org.jetbrains.annotations.NotNull;

public final class TempDirectories {

    private static File tempDirectory = new File(System.getProperty("java.io.tmpdir"));

    private TempDirectories() {
    }

    public static void initTempDirectory(@NotNull Logger2 log) {
        // For short name 'Tool' and user 'dev' this is <tmpdir>/tool-dev; 'user' stands in when
        // user.name is unset.
        final File dir = new File(System.getProperty("java.io.tmpdir"), ProgramName.getShortName().toLowerCase() + "-" + System.getProperty("user.name", "user"));
        if ((dir.isDirectory() || dir.mkdirs()) && isPrivate(dir)) {
            tempDirectory = dir;
        } else {
            log.warn("could not create temporary directory " + dir.getAbsolutePath());
        }
        // Logged in both cases, so the log always shows the directory actually in use.
        log.info("temp directory  : " + tempDirectory.getAbsolutePath());
    }

    // only a directory of this user, closed to the others, is used: another user may have made one of the same name
    private static boolean isPrivate(@NotNull File dir) {
        try {
            final UserPrincipal user = dir.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(System.getProperty("user.name"));
            // With NOFOLLOW_LINKS a symbolic link of that name is judged by its own owner, not by
            // its target's.
            if (!Files.getOwner(dir.toPath(), LinkOption.NOFOLLOW_LINKS).equals(user)) {
                return false;
            }
            // Tightened only after ownership is confirmed: a directory made with a looser umask is
            // closed to group and others here.
            Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwx------"));
            return true;
        } catch (UnsupportedOperationException e) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @NotNull
    public static File createTempFile(@NotNull String prefix, @NotNull String infix, @NotNull String extension) throws IOException {
        // An empty extension adds no dot: infix '-b' with 'txt' gives '-b.txt', with '' gives
        // '-b'; File.createTempFile puts a random number between prefix and suffix and needs a
        // prefix of at least three characters.
        final String suffix = extension.isEmpty() ? infix : infix + "." + extension;
        final File file = File.createTempFile(prefix, suffix, tempDirectory);
        file.deleteOnExit();
        return file;
    }
}
