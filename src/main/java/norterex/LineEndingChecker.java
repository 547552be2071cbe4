/*
 * Walks the tree of HEAD and, for each regular or executable text blob whose path passes the glob
 * filter and that exists as a working file, compares the file with the bytes a CRLF-converting
 * checkout would write from the blob. The list is computed on the first query and then kept;
 * createOptional builds a checker only for autocrlf true.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.io.AutoCRLFOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the working tree files of HEAD whose line endings differ from those a checkout with the
 * configured line-ending mode writes.
 */
final class LineEndingChecker {
  private final Repository repository;
  private final CoreConfig.AutoCRLF mode;
  /**
   * The globs are compiled once; an empty list lets every path through.
   */
  private final List<PathMatcher> patterns = new ArrayList<PathMatcher>();
  /**
   * Null until first asked, then cached; later changes to the working tree aren't seen.
   */
  private List<File> inconsistentFiles;

  private LineEndingChecker(@NotNull Repository repository, @NotNull CoreConfig.AutoCRLF mode, @NotNull List<String> patterns) {
    this.repository = repository;
    this.mode = mode;
    for (String pattern : patterns) {
      this.patterns.add(FileSystems.getDefault().getPathMatcher("glob:" + pattern));
    }
  }

  @NotNull
  public static LineEndingChecker create(@NotNull Repository repository, @NotNull CoreConfig.AutoCRLF mode, @NotNull List<String> patterns) {
    return new LineEndingChecker(repository, mode, patterns);
  }

  // only a checkout that converts line endings can leave files with other line endings than it writes
  @Nullable
  public static LineEndingChecker createOptional(@NotNull Repository repository, @NotNull CoreConfig.AutoCRLF mode, @NotNull List<String> patterns) {
    return mode == CoreConfig.AutoCRLF.TRUE ? create(repository, mode, patterns) : null;
  }

  public boolean isConsistent() {
    return getInconsistentFiles().isEmpty();
  }

  @NotNull
  public Collection<File> getInconsistentFiles() {
    if (inconsistentFiles == null) {
      try {
        inconsistentFiles = findInconsistentFiles();
      }
      catch (IOException ex) {
        // Callers get an unchecked exception instead of the IOException.
        throw UnexpectedIoException.wrap(ex);
      }
    }
    return inconsistentFiles;
  }

  @NotNull
  private List<File> findInconsistentFiles() throws IOException {
    final List<File> files = new ArrayList<File>();
    final ObjectId headId = repository.resolve(Constants.HEAD);
    // No HEAD commit, e.g. in an empty repository, or no working tree gives an empty list.
    if (headId == null || repository.isBare()) {
      return files;
    }
    try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
      final RevCommit head = revWalk.parseCommit(headId);
      walk.addTree(head.getTree());
      walk.setRecursive(true);
      while (walk.next()) {
        // Symlinks and submodule entries are skipped, so only file blobs are compared.
        if (walk.getFileMode(0) != FileMode.REGULAR_FILE && walk.getFileMode(0) != FileMode.EXECUTABLE_FILE) {
          continue;
        }
        if (!matches(walk.getPathString())) {
          continue;
        }
        final File file = new File(repository.getWorkTree(), walk.getPathString());
        // Paths missing from the working tree or replaced by a directory are skipped.
        if (!file.isFile()) {
          continue;
        }
        final byte[] content = repository.open(walk.getObjectId(0), Constants.OBJ_BLOB).getBytes();
        // Binary blobs get no line-ending conversion, so they are left out.
        if (RawText.isBinary(content)) {
          continue;
        }
        final byte[] actual = Files.readAllBytes(file.toPath());
        final byte[] expected = checkoutContent(content);
        // A file is listed only when the bytes differ yet agree once CRLF pairs are turned into
        // LF; e.g. a blob and a working file both 'a\nb\n' under autocrlf true expect
        // 'a\r\nb\r\n', so the file is listed, while a file with edited text differs in both forms
        // and isn't.
        if (!Arrays.equals(actual, expected) && Arrays.equals(withoutCR(actual), withoutCR(expected))) {
          files.add(file);
        }
      }
    }
    return files;
  }

  private boolean matches(@NotNull String path) {
    if (patterns.isEmpty()) {
      return true;
    }
    // Patterns try the file name and then the whole tree path, so '*.txt' matches 'docs/a.txt' by
    // its name.
    final String name = path.substring(path.lastIndexOf('/') + 1);
    for (PathMatcher pattern : patterns) {
      if (pattern.matches(Paths.get(name)) || pattern.matches(Paths.get(path))) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  private byte[] checkoutContent(@NotNull byte[] content) throws IOException {
    if (mode != CoreConfig.AutoCRLF.TRUE) {
      return content;
    }
    // The initial capacity leaves room for one added CR per sixteen bytes, and the buffer grows if
    // more are needed.
    final ByteArrayOutputStream output = new ByteArrayOutputStream(content.length + content.length / 16);
    // Closing the converter flushes what it holds before the bytes are taken.
    try (AutoCRLFOutputStream crlf = new AutoCRLFOutputStream(output)) {
      crlf.write(content);
    }
    return output.toByteArray();
  }

  @NotNull
  private static byte[] withoutCR(@NotNull byte[] content) {
    final ByteArrayOutputStream output = new ByteArrayOutputStream(content.length);
    for (int i = 0; i < content.length; i++) {
      // A CR is dropped only before an LF, so 'a\r\nb\rc\r' becomes 'a\nb\rc\r'.
      if (content[i] != '\r' || i + 1 >= content.length || content[i + 1] != '\n') {
        output.write(content[i]);
      }
    }
    return output.toByteArray();
  }
}
