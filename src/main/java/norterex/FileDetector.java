/*
 * Classifies paths as file, directory, symlink, missing or unknown, and reads symlink targets and
 * reads or sets the executable bit. Native support is tried first. When it gives no answer and a
 * ClientFactory is given, symlink questions fall back to running the list command with -ld through
 * CommandExecutor.executeForOutput and parsing its text, which costs one process per check.
 * Windows uses only plain java.io.File checks. Two static flags suppress repeat fallback warnings
 * after the first one.
 */
package norterex;

import com.miratra.dvcs.core.util.jna.NativeFileSupport;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDetector {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.fileutil");

    /**
     * True on macOS, Linux, Cygwin and other Unix platforms; gates native detection and the ls
     * fallback.
     */
    public static final boolean symlinkSupported = Platform.isMacOs()
            || Platform.isLinux() || Platform.isCygwin()
            || Platform.isOtherUnix();

    public static final boolean nativeExecBit =
            Platform.isMacOs() || Platform.isLinux() || Platform.isCygwin() || Platform.isOtherUnix();

    private static boolean symlinkFallbackWarned = false;
    private static boolean execBitWarned = false;

    public static boolean existsOrSymlink(File path, @Nullable ClientFactory clientProvider) {
        // File.exists follows links, so a dangling symlink reports false; the type check catches
        // that case.
        return path.exists() || detectFileType(path, clientProvider) == FileKind.SYMLINK;
    }

    /**
     * Order: null gives UNKNOWN, Windows gives plain checks, then native detection, then either
     * plain checks or the ls-based checks, depending on whether a ClientFactory is given.
     */
    public static FileKind detectFileType(@Nullable File path, @Nullable ClientFactory clientProvider) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Detecting file type for " + path);
        }

        if (path == null) {
            return FileKind.UNKNOWN;
        }

        if (Platform.isWindows()) {
            return detectPlainFileType(path);
        }

        if (symlinkSupported) {

            if (LOG.isDebugEnabled()) {
                LOG.debug("  efficient detection for " + path);
            }

            // A null result means native support had no answer, so detection continues with the
            // fallbacks.
            FileKind result = NativeFileSupport.detectFileType(path);
            if (result != null) {
                return result;
            }
        }

        if (clientProvider == null) {

            LOG.debug("No executor specified; using plain java-detection");
            // Plain checks follow links, so a symlink reports as its target's type, or NONE if
            // dangling.
            return detectPlainFileType(path);

        } else {

            if (!path.exists()) {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("  path " + path + " does not exist");
                }

                // we might be an unresolved symlink, so look for our name among the parent's entries

                File parent = path.getParentFile();
                // A path with no parent, such as a bare relative name, skips the entry scan and
                // ends in plain detection, which returns NONE.
                if (path.getParentFile() != null) {
                    List files = new ArrayList<>(ContentComparator.listEntries(parent));

                    if (Platform.isCygwin()) {
                        files.addAll(ContentComparator.listAdditionalEntries(parent));
                    }

                    for (File file : (List<File>) files) {
                        // A name match alone is not enough: ls must confirm the link. If it does
                        // not, the scan continues and plain detection then returns NONE.
                        if (file.getName().equals(path.getName())) {

                            // may be expensive

                            if (isSymlinkByLs(path, clientProvider)) {
                                return FileKind.SYMLINK;
                            }
                        }
                    }
                }
            } else {

                if (LOG.isDebugEnabled()) {
                    LOG.debug("  possibly expensive symlink check for " + path);
                }

                // a path that differs from its canonical form may be a symlink

                String absolutePath = path.getAbsolutePath();
                String canonicalPath;
                try {
                    canonicalPath = path.getCanonicalPath();
                } catch (IOException e) {
                    // On failure the canonical path equals the absolute one, so no ls check runs.
                    canonicalPath = path.getAbsolutePath();
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("  absolutePath=" + absolutePath);
                    LOG.debug("  canonicalPath=" + canonicalPath);
                }

                // Paths can also differ without the file being a link, e.g. "/a/../b" against
                // "/b", so ls confirms before SYMLINK is returned.
                if (!absolutePath.equals(canonicalPath)) {

                    // may be expensive

                    if (isSymlinkByLs(path, clientProvider)) {
                        return FileKind.SYMLINK;
                    }
                }
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug("  default detection for " + path);
            }

            return detectPlainFileType(path);
        }
    }

    public static boolean isSymlinkTo(File linkFile, @Nullable String target) {
        // Returns false on null arguments or platforms without symlinks; otherwise the answer is
        // native.
        if (linkFile == null || target == null || !symlinkSupported) {
            return false;
        } else {
            return NativeFileSupport.isSymlinkTo(linkFile, target);
        }
    }

    // may be very expensive

    public static String readSymlinkTarget(File symlink, ClientFactory clientProvider) {
        if (symlink == null) {
            return null;
        }

        // The native reader is tried on every platform; only a null result reaches the ls
        // fallback.
        String result = NativeFileSupport.readSymlinkTarget(symlink);
        if (result != null) {
            return result;
        }

        if (!symlinkFallbackWarned) {
            LOG.warn("Entering symlink target fallback code.");
            symlinkFallbackWarned = true;
        }

        if (clientProvider == null) {
            LOG.debug("No executor specified; stopping symlink detection");
            return null;
        }

        String output = null;
        final ListCommandProvider command = ListCommandProvider.DEFAULT;
        try {
            // executeForOutput throws on a nonzero exit or failure; any throwable is logged and
            // leaves output null, giving a null result.
            output = CommandExecutor.executeForOutput(Arrays.asList(new String[]{command.getCommand(), "-ld", symlink.getAbsolutePath()}), "ls -ld", clientProvider);
        } catch (Throwable e) {
            LOG.error("Symlink resolving failed", e);
        }
        // Output without " -> " is not a link listing, so there is no target to extract.
        if (output == null || output.lastIndexOf(" -> ") < 0) {
            return null;
        }

        // /tmp/tmp591894485191521553/local -> /tmp/tmp591894485191521553/remote

        int end = output.lastIndexOf(" -> ") + " -> ".length();
        if (end > output.length()) {
            return null;
        }


        // For output "x -> y\n", the last " -> " starts at 1, so end is 5, the substring is "y\n",
        // and the trimmed result is "y".
        String target = output.substring(end);
        if (target.endsWith("\n")) {
            target = target.substring(0, target.length() - 1);
        }

        return target;
    }

    public static boolean isExecutable(File f) {

        // Returns true or false only when native support answers; an unknown (null) answer logs
        // one warning and returns false.
        if (!nativeExecBit) {
            return false;
        }

        Boolean nativeResult = NativeFileSupport.isExecutable(f);
        if (Boolean.TRUE.equals(nativeResult)) {
            return true;
        } else if (Boolean.FALSE.equals(nativeResult)) {
            return false;
        }

        if (nativeExecBit && !execBitWarned) {
            execBitWarned |= true;
            LOG.warn("Detection of executable bit not working.");
        }

        return false;
    }

    public static boolean setExecutable(File f, boolean isExecutable) {

        // Null, missing or symlinked files return false without a change. The type check passes no
        // ClientFactory, so no ls process runs here.
        if (nativeExecBit
                && f != null
                && f.exists()
                && detectFileType(f, null) != FileKind.SYMLINK) {
            return NativeFileSupport.setExecutable(f, isExecutable);
        } else {
            return false;
        }
    }

    // may be very expensive

    private static boolean isSymlinkByLs(File file, ClientFactory clientProvider) {

        if (!symlinkSupported) {
            return false;
        }

        if (!symlinkFallbackWarned) {
            LOG.warn("Entering symlink target fallback code.");
            symlinkFallbackWarned = true;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("  expensive symlink check for " + file);
        }

        String output = null;
        final ListCommandProvider command = ListCommandProvider.DEFAULT;
        try {
            final String listCommand = command.getCommand();
            // Without a list command the check answers false rather than running anything.
            if (listCommand == null) {
                return false;
            }
            output = CommandExecutor.executeForOutput(Arrays.asList(new String[]{listCommand, "-ld", file.getAbsolutePath()}), "ls -ld", clientProvider);
        } catch (Throwable e) {
            LOG.error("Symlink check failed", e);
        }
        // The first character of an ls -l line is the entry type, and "l" marks a symlink;
        // failures leave output null and give false.
        return (output != null && output.startsWith("l"));
    }

    private static FileKind detectPlainFileType(File path) {
        // isFile and isDirectory follow links. Something that exists but is neither, such as a
        // device, gives UNKNOWN.
        if (path.isFile()) {
            return FileKind.FILE;
        } else if (path.isDirectory()) {
            return FileKind.DIR;
        } else if (!path.exists()) {
            return FileKind.NONE;
        } else {
            return FileKind.UNKNOWN;
        }
    }
}
