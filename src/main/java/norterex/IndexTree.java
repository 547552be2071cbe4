/*
 * Builds a map of path nodes from the index cache and the HEAD tree. create first attaches every
 * DirCache entry as a stage to its path node, then walks the HEAD tree to record each file's HEAD
 * mode and id. getOrCreate makes missing parent directories along the way and registers every node
 * under its exact and lower-cased path. On case-insensitive file systems, files whose paths differ
 * only in case are linked to each other. compare then decides whether a working tree file differs,
 * trying a type or mode check, then a size and time shortcut, then a hash of the content as git
 * would store it.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.miratra.dvcs.core.status.FileSystemEntry;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The index and the HEAD tree of a repository as a tree of paths, compared with the working tree by a status scan. */
final class IndexTree {
  /**
   * Every node by exact path, including the root and each parent directory created along the way.
   */
  private final Map<FilePath, IndexTreeNode> nodes = new HashMap<FilePath, IndexTreeNode>();
  /**
   * The same nodes keyed by lower-cased path. When two paths differ only in case, the later one
   * overwrites the earlier. The root is not in this map.
   */
  private final Map<String, IndexTreeNode> nodesIgnoringCase = new HashMap<String, IndexTreeNode>();
  private final boolean hasIndex;
  /**
   * core.filemode, default true; when false, compare ignores the executable bit.
   */
  private final boolean fileMode;
  /**
   * core.autocrlf, default FALSE. Any other value makes non-binary files count as converted,
   * unless textMode decides first.
   */
  private final CoreConfig.AutoCRLF autoCrlf;
  /**
   * When set, compare skips the size-and-time shortcut and hashes the content.
   */
  private final boolean forceFull;
  private final CaseSensitivity caseSensitivity;

  private IndexTree(boolean hasIndex, boolean fileMode, @NotNull CoreConfig.AutoCRLF autoCrlf, boolean forceFull, @NotNull CaseSensitivity caseSensitivity) {
    this.hasIndex = hasIndex;
    this.fileMode = fileMode;
    this.autoCrlf = autoCrlf;
    this.forceFull = forceFull;
    this.caseSensitivity = caseSensitivity;
    // Seeding the root lets getOrCreate find it and stop climbing there.
    nodes.put(FilePath.ROOT, new IndexTreeNode(FilePath.ROOT));
  }

  @NotNull
  public static IndexTree create(@NotNull ScanScope scope, @NotNull IndexCache index, @NotNull Repository repository, @NotNull FileSessionFactory sessions,
                                 @NotNull GitConfigAccess config, @NotNull FilterContext filterContext, @NotNull CaseSensitivity caseSensitivity,
                                 @NotNull RefreshOptions options) throws IOException {
    // Settings are read once from the repository config. The index-file check only records
    // existence; entries are still taken from the cache.
    final IndexTree tree = new IndexTree(repository.getIndexFile().exists(),
                                         repository.getConfig().getBoolean("core", "filemode", true),
                                         repository.getConfig().getEnum("core", null, "autocrlf", CoreConfig.AutoCRLF.FALSE),
                                         options.isForceFull(), caseSensitivity);
    final DirCache cache = index.getCache();
    // Every stage of a conflicted path lands on the same node, keyed by its stage number. Creating
    // a file node also creates and links its parent directories.
    for (int i = 0; i < cache.getEntryCount(); i++) {
      final DirCacheEntry entry = cache.getEntry(i);
      tree.getOrCreate(FilePath.of(entry.getPathString()), false).addStage(entry);
    }
    // HEAD^{tree} resolves to null in a repository without commits. The HEAD pass is then skipped,
    // and no node gets a HEAD id.
    final ObjectId head = repository.resolve(Constants.HEAD + "^{tree}");
    if (head != null) {
      try (RevWalk revWalk = new RevWalk(repository); TreeWalk walk = new TreeWalk(repository)) {
        walk.addTree(revWalk.parseTree(head));
        walk.setRecursive(true);
        // With recursion on, subtrees are entered rather than reported, so directory nodes come
        // only from parent creation. A path only in HEAD gets a node with no stages.
        while (walk.next()) {
          tree.getOrCreate(FilePath.of(walk.getPathString()), false).setHead(walk.getFileMode(0), walk.getObjectId(0));
        }
      }
    }
    // Links are made after both passes so that HEAD-only files are included.
    if (caseSensitivity == CaseSensitivity.CASE_INSENSITIVE) {
      tree.linkCaseCollisions();
    }
    return tree;
  }

  @Nullable
  public IndexTreeNode getNode(@NotNull FilePath path) {
    // An exact hit wins. The lower-cased map is consulted only on a miss and only when
    // case-insensitive; for example, 'Readme.md' then finds the node of 'README.md'.
    final IndexTreeNode node = nodes.get(path);
    if (node != null || caseSensitivity != CaseSensitivity.CASE_INSENSITIVE) {
      return node;
    }
    return nodesIgnoringCase.get(path.getPath().toLowerCase(Locale.ROOT));
  }

  public boolean hasIndex() {
    return hasIndex;
  }

  /** The change of the file's index entry against HEAD; null for a directory. */
  @Nullable
  public static ObjectKind getKind(@NotNull IndexTreeNode node) {
    if (node.isDirectory()) {
      return null;
    }
    final DirCacheEntry entry = node.getStages().get(DirCacheEntry.STAGE_0);
    // Stages exist but none is 0, so the path is in a merge conflict.
    if (entry == null && !node.getStages().isEmpty()) {
      return ObjectKind.CONFLICTING;
    }
    // No stage at all: the file exists only in HEAD.
    if (entry == null) {
      return ObjectKind.REMOVED;
    }
    // Skip-worktree is checked before HEAD, so such a file is SKIPPED even if it was added or
    // changed.
    if (entry.isSkipWorkTree()) {
      return ObjectKind.SKIPPED;
    }
    if (node.getHeadId() == null) {
      return ObjectKind.ADDED;
    }
    // Both blob id and mode must match HEAD; a change of only the executable bit gives MODIFIED.
    return entry.getObjectId().equals(node.getHeadId()) && entry.getFileMode() == node.getHeadMode() ? ObjectKind.UNCHANGED : ObjectKind.MODIFIED;
  }

  /**
   * Stage of the entry that compare uses: 0 if present, else 2, else the lowest stage. A node
   * without entries gives 0.
   */
  public static int getStage(@NotNull IndexTreeNode node) {
    final DirCacheEntry entry = node.getIndexEntry();
    return entry != null ? entry.getStage() : DirCacheEntry.STAGE_0;
  }

  /** How the working tree file differs from the index (or HEAD) version; null when it does not. */
  @Nullable
  public AttrResult compare(@NotNull IndexTreeNode node, @NotNull FileSystemEntry file, @Nullable TextMode textMode, @NotNull FilterContext filterContext) {
    // Falls back to the HEAD version for a path missing from the index. With neither version, or
    // for a submodule (gitlink), null is returned.
    final FileMode mode = node.getIndexMode() != null ? node.getIndexMode() : node.getHeadMode();
    final ObjectId id = node.getIndexId() != null ? node.getIndexId() : node.getHeadId();
    if (mode == null || id == null || mode == FileMode.GITLINK) {
      return null;
    }
    final boolean modeChanged;
    // A symlink on only one side is a type change, and two symlinks count as unchanged here.
    // Between two non-links, the executable bit is compared, and only when core.filemode is on.
    if (mode == FileMode.SYMLINK || file.getKind() == FileKind.SYMLINK) {
      modeChanged = (mode == FileMode.SYMLINK) != (file.getKind() == FileKind.SYMLINK);
    }
    else {
      modeChanged = fileMode && file.canExecute() != (mode == FileMode.EXECUTABLE_FILE);
    }
    if (modeChanged) {
      // A mode or type change is reported without reading content, with all four flags false. A
      // content change sets only the first flag.
      return new AttrResult(false, false, false, false);
    }
    final DirCacheEntry entry = node.getIndexEntry();
    // An entry that is not smudged and matches the file's size and modification time is taken as
    // unchanged without hashing. HEAD-only paths have no entry and always hash.
    if (!forceFull && entry != null && !entry.isSmudged() && entry.getLength() == file.getSize() && entry.getLastModified() == file.getLastModified()) {
      return null;
    }
    try {
      // Equal ids mean the working tree content is what was recorded, so null is returned.
      return contentId(file, mode, textMode).equals(id) ? null : new AttrResult(true, false, false, false);
    }
    catch (IOException e) {
      // Rethrown unchecked, since compare declares no checked exception.
      throw UnexpectedIoException.wrap(e);
    }
  }

  @NotNull
  private ObjectId contentId(@NotNull FileSystemEntry file, @NotNull FileMode mode, @Nullable TextMode textMode) throws IOException {
    byte[] content;
    if (mode == FileMode.SYMLINK) {
      final String target = file.getLinkTarget();
      content = target != null ? target.getBytes(StandardCharsets.UTF_8) : new byte[0];
    }
    else {
      content = Files.readAllBytes(Assertions.assertNotNull(file.getFile()).toPath());
      if (isConverted(textMode, content)) {
        content = withoutCR(content);
      }
    }
    try (ObjectInserter.Formatter formatter = new ObjectInserter.Formatter()) {
      return formatter.idFor(Constants.OBJ_BLOB, content);
    }
  }

  // whether "git add" turns the file's CRLF line endings into LF
  private boolean isConverted(@Nullable TextMode textMode, @NotNull byte[] content) {
    // An explicit text attribute decides alone. Otherwise AUTO, or any core.autocrlf other than
    // FALSE, converts unless the content looks binary.
    if (textMode == TextMode.FALSE) {
      return false;
    }
    if (textMode == TextMode.TRUE) {
      return true;
    }
    return (textMode == TextMode.AUTO || autoCrlf != CoreConfig.AutoCRLF.FALSE) && !RawText.isBinary(content);
  }

  @NotNull
  private static byte[] withoutCR(@NotNull byte[] content) {
    final ByteArrayOutputStream output = new ByteArrayOutputStream(content.length);
    for (int i = 0; i < content.length; i++) {
      if (content[i] != '\r' || i + 1 >= content.length || content[i + 1] != '\n') {
        output.write(content[i]);
      }
    }
    return output.toByteArray();
  }

  @NotNull
  private IndexTreeNode getOrCreate(@NotNull FilePath path, boolean directory) {
    IndexTreeNode node = nodes.get(path);
    if (node == null) {
      node = new IndexTreeNode(path);
      nodes.put(path, node);
      nodesIgnoringCase.put(path.getPath().toLowerCase(Locale.ROOT), node);
      final FilePath parent = path.getParent();
      if (parent != null) {
        getOrCreate(parent, true).addChild(path.getName(), directory);
      }
    }
    return node;
  }

  /**
   * Groups file nodes by lower-cased full path and, in each group of two or more, links every node
   * to every other. For example, 'A.txt' and 'a.txt' each get the other, and three colliding paths
   * give each node two links.
   */
  private void linkCaseCollisions() {
    final Map<String, List<IndexTreeNode>> byName = new HashMap<String, List<IndexTreeNode>>();
    for (IndexTreeNode node : nodes.values()) {
      if (!node.isDirectory()) {
        byName.computeIfAbsent(node.getPath().getPath().toLowerCase(Locale.ROOT), key -> new java.util.ArrayList<IndexTreeNode>()).add(node);
      }
    }
    for (List<IndexTreeNode> collisions : byName.values()) {
      if (collisions.size() > 1) {
        for (IndexTreeNode node : collisions) {
          for (IndexTreeNode other : collisions) {
            if (other != node) {
              node.addConflictStage(other);
            }
          }
        }
      }
    }
  }
}
