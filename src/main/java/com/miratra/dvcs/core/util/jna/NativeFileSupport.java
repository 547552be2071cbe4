/*
 * Queries and changes file type, symlink target and POSIX execute bits through java.nio.file. The
 * queries signal failure with null, while setExecutable signals it with false. setExecutable reads
 * the current permission set, edits it and writes the whole set back.
 */
package com.miratra.dvcs.core.util.jna;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import norterex.FileKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** File type, symlink and executable-bit access through the platform's file system calls; null where they fail. */
public final class NativeFileSupport {
  private NativeFileSupport() {
  }

  @Nullable
  public static FileKind detectFileType(@NotNull File file) {
    try {
      // With NOFOLLOW_LINKS a symlink reports as SYMLINK, even when its target is missing or is a
      // directory.
      final BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
      if (attributes.isSymbolicLink()) {
        return FileKind.SYMLINK;
      }
      if (attributes.isDirectory()) {
        return FileKind.DIR;
      }
      return attributes.isRegularFile() ? FileKind.FILE : FileKind.UNKNOWN;
    }
    catch (java.nio.file.NoSuchFileException ex) {
      // A missing file is a definite answer, NONE, unlike other failures, which give null.
      return FileKind.NONE;
    }
    catch (IOException | UnsupportedOperationException | SecurityException ex) {
      return null;
    }
  }

  public static boolean isSymlinkTo(@NotNull File linkFile, @NotNull String target) {
    // A path that is no symlink, or whose target cannot be read, yields null; null never equals
    // the target, so the result is false.
    return target.equals(readSymlinkTarget(linkFile));
  }

  @Nullable
  public static String readSymlinkTarget(@NotNull File symlink) {
    final Path path = symlink.toPath();
    // Files.isSymbolicLink is false for a missing path or a failed check, so those cases also
    // return null.
    if (!Files.isSymbolicLink(path)) {
      return null;
    }
    try {
      return Files.readSymbolicLink(path).toString();
    }
    catch (IOException | UnsupportedOperationException | SecurityException ex) {
      return null;
    }
  }

  @Nullable
  public static Boolean isExecutable(@NotNull File file) {
    try {
      // Only the owner's execute bit counts, and links are followed. A file system without POSIX
      // attributes throws UnsupportedOperationException, which gives null.
      return Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_EXECUTE);
    }
    catch (IOException | UnsupportedOperationException | SecurityException ex) {
      return null;
    }
  }

  // sets or clears the execute bits where the matching read bits are set, as git does
  public static boolean setExecutable(@NotNull File file, boolean executable) {
    try {
      final Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(file.toPath());
      // Example: with rw-r----- and executable true, owner and group gain x, giving rwxr-x---,
      // while others stay without it because they cannot read. With executable false, every
      // execute bit is removed whatever the read bits are.
      update(permissions, executable, permissions.contains(PosixFilePermission.OWNER_READ), PosixFilePermission.OWNER_EXECUTE);
      update(permissions, executable, permissions.contains(PosixFilePermission.GROUP_READ), PosixFilePermission.GROUP_EXECUTE);
      update(permissions, executable, permissions.contains(PosixFilePermission.OTHERS_READ), PosixFilePermission.OTHERS_EXECUTE);
      Files.setPosixFilePermissions(file.toPath(), permissions);
      return true;
    }
    catch (IOException | UnsupportedOperationException | SecurityException ex) {
      return false;
    }
  }

  private static void update(@NotNull Set<PosixFilePermission> permissions, boolean executable, boolean readable, @NotNull PosixFilePermission bit) {
    if (!executable) {
      permissions.remove(bit);
    }
    else if (readable) {
      permissions.add(bit);
    }
  }
}
