/*
 * Reads one directory of the working tree into FileSystemEntry values. list reads the directory's
 * own attributes without following links. Only when it is a directory does list read its children,
 * giving each one a repository path made from the parent path and the child name. Each entry is an
 * immutable Listed snapshot taken at reading time, holding kind, existence, executable flag,
 * times, size and link target. A failed read produces an entry of kind NONE instead of an
 * exception.
 */
package com.miratra.dvcs.core.status.listing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import com.miratra.dvcs.core.status.FileSystemEntry;
import norterex.ClientFactory;
import norterex.FileKind;
import norterex.FilePath;
import norterex.HitResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lists a directory of the working tree. */
public final class DirectoryLister {
  private DirectoryLister() {
  }

  /**
   * Lists {@code directory}, whose repository path is {@code repoPath}: the entry of the directory itself first,
   * then the entries of its children (null when it is no directory).
   */
  @NotNull
  public static HitResult list(@NotNull File directory, @NotNull FilePath repoPath, @Nullable ClientFactory config, @Nullable Boolean precomposeUnicode) {
    // Links are not followed, so a symlink pointing at a directory counts as SYMLINK and produces
    // a null child list.
    final FileSystemEntry self = entry(directory, repoPath);
    if (self.getKind() != FileKind.DIR) {
      return new HitResult(self, null);
    }
    final List<FileSystemEntry> children = new ArrayList<FileSystemEntry>();
    // File.list returns null on an I/O error or when the directory has vanished since the check;
    // that case yields an empty child list, not null.
    final String[] names = directory.list();
    if (names != null) {
      for (String name : names) {
        // With precomposeUnicode true, a name the file system stores decomposed, such as an e
        // followed by a combining accent, enters the repository path in NFC form. The File keeps
        // the name as listed so it can still be opened. Null counts as false.
        final String repoName = Boolean.TRUE.equals(precomposeUnicode) ? Normalizer.normalize(name, Normalizer.Form.NFC) : name;
        children.add(entry(new File(directory, name), FilePath.child(repoPath, repoName)));
      }
    }
    return new HitResult(self, children);
  }

  @NotNull
  private static FileSystemEntry entry(@NotNull File file, @NotNull FilePath path) {
    final Path nioPath = file.toPath();
    try {
      final BasicFileAttributes attributes = Files.readAttributes(nioPath, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
      // Symlink is tested first; anything that is neither a directory nor a regular file, such as
      // a device or pipe, becomes UNKNOWN.
      final FileKind kind = attributes.isSymbolicLink() ? FileKind.SYMLINK : attributes.isDirectory() ? FileKind.DIR : attributes.isRegularFile() ? FileKind.FILE : FileKind.UNKNOWN;
      final String linkTarget = attributes.isSymbolicLink() ? Files.readSymbolicLink(nioPath).toString() : null;
      // The executable check runs only for regular files.
      return new Listed(file, path, kind, true, kind == FileKind.FILE && Files.isExecutable(nioPath), attributes.creationTime().toMillis(),
                        attributes.lastModifiedTime().toMillis(), attributes.size(), linkTarget);
    }
    catch (IOException e) {
      // Reached when readAttributes fails, including for a missing file, or when a link target
      // cannot be read. The entry then reports no existence, kind NONE, and zero times and size.
      return new Listed(file, path, FileKind.NONE, false, false, 0, 0, 0, null);
    }
  }

  /**
   * Immutable snapshot of one entry; every value is fixed at construction.
   */
  private static final class Listed implements FileSystemEntry {
    private final File file;
    private final FilePath path;
    private final FileKind kind;
    private final boolean exists;
    private final boolean executable;
    private final long creationTime;
    private final long lastModified;
    private final long size;
    private final String linkTarget;

    Listed(File file, FilePath path, FileKind kind, boolean exists, boolean executable, long creationTime, long lastModified, long size, String linkTarget) {
      this.file = file;
      this.path = path;
      this.kind = kind;
      this.exists = exists;
      this.executable = executable;
      this.creationTime = creationTime;
      this.lastModified = lastModified;
      this.size = size;
      this.linkTarget = linkTarget;
    }

    public File getFile() {
      return file;
    }

    @NotNull
    public FilePath getPath() {
      return path;
    }

    @NotNull
    public FileKind getKind() {
      return kind;
    }

    public boolean exists() {
      return exists;
    }

    public boolean canExecute() {
      return executable;
    }

    public long getCreationTime() {
      return creationTime;
    }

    public long getLastModified() {
      return lastModified;
    }

    public long getSize() {
      return size;
    }

    public String getLinkTarget() {
      return linkTarget;
    }
  }
}
