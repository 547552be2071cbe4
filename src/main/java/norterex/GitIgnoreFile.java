/*
 * Chain of ignore-rule files used to decide whether a working-tree path is ignored. load builds
 * the top of the chain from the global exclude file and then the local exclude file, with the
 * global one as parent. createChild adds one link per directory, read from that directory's
 * .gitignore. isIgnored asks the nearest link first and climbs to parents only when no rule there
 * decides, so nearer files override farther ones.
 */
package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitIgnoreFile extends DotGitStack {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.statusscanner.ignore");

  public static GitIgnoreFile load(File root,
                                          File localExclude,
                                          File globalExclude,
                                          boolean ignoreCase,
                                          boolean auto,
                                          boolean allowEscapes) throws IOException {

    // The admin directory under root. It is passed down as ignoreFile to every link and is what
    // isAdminDirectory compares against.
    File localFile = new File(root, Repository4.GIT_DIR.getPathString());

    LOG.debug("Initialize local file " + localExclude + " and " + globalExclude);
    GitIgnoreFile ignore = null;

    if ((globalExclude != null) && (globalExclude.isFile())) {
      ignore = create(globalExclude, null, ignore, localFile, root, ignoreCase, auto, allowEscapes);
      LOG.debug("  ... " + ignore.getRuleCount() + " patterns loaded.");
    } else {
      LOG.debug(" ... file " + globalExclude + " does not exist.");
    }

    // Loaded after the global file so that it becomes the child and its rules are checked first.
    if ((localExclude != null) && (localExclude.isFile())) {
      ignore = create(localExclude, null, ignore, localFile, root, ignoreCase, auto, allowEscapes);
      LOG.debug("  ... " + ignore.getRuleCount() + " patterns loaded.");
    }
    else {
      LOG.debug(" ... file " + localExclude + " does not exist.");
    }

    // When neither exclude file is present, an empty link with no path and no parent is returned,
    // so isIgnored then reports false for every path.
    GitIgnoreFile result = ignore == null ? new GitIgnoreFile(null, Collections.emptyList(), root, localFile, null, ignoreCase, auto, allowEscapes) : ignore;

    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }return result;
  }

  private final File ignoreFile;
  private final boolean caseInsensitive;
  /**
   * Set from load's auto argument: when true, rule files are read as UTF-8, otherwise in
   * Settings.DEFAULT_ENCODING.
   */
  private final boolean utf8;
  private final boolean allowEscapes;
  private final List rules;

  private GitIgnoreFile(@NotNull FilePath path, @NotNull List rules, @NotNull File root, @NotNull File ignoreFile, @Nullable GitIgnoreFile parent, boolean caseInsensitive, boolean utf8, boolean allowEscapes)
  {
    super(path, root, parent);
    if (rules == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); } if (root == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null"); } if (ignoreFile == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.rules = rules;
    this.ignoreFile = ignoreFile;
    this.caseInsensitive = caseInsensitive;
    this.utf8 = utf8;
    this.allowEscapes = allowEscapes;
  }

  @NotNull
  protected GitIgnoreFile createChild(@NotNull FilePath dir, @NotNull GitIgnoreFile parent, @NotNull File rootDir) throws IOException {
    if (dir == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); } if (parent == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); } if (rootDir == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    // The child reads rootDir/dir/.gitignore and inherits this link's admin directory and all
    // three flags.
    return create(new File(rootDir, FilePath.child(dir, ".gitignore").getPathString()), dir, parent, this.ignoreFile, rootDir, this.caseInsensitive, this.utf8, this.allowEscapes);
  }

  public boolean isAdminDirectory(File file)
  {
    // Compares with File.equals, so paths are matched as written, not after resolving them.
    return this.ignoreFile.equals(file);
  }

  public boolean isIgnored(@NotNull FilePath file, boolean directory) {
    FilePath root = getPath();
    if (root == null) {
      root = FilePath.ROOT;
    }

    // The path is tested relative to this link's directory, or to the root when the link has no
    // path. A path outside that directory, or equal to it, skips straight to the parent.
    FilePath p = file.relativeTo(root);
    if ((p != null) && (!p.isRoot())) {
      Boolean reply = null;

      for (IgnoreMatcher matcher : (List<IgnoreMatcher>) this.rules) {
        String path = p.getPathString();
        // Rules were lowercased when parsed with ignoreCase, so the path is lowercased to match
        // them.
        if (this.caseInsensitive) {
          path = path.toLowerCase();
        }

        // The last matching rule wins. With "*.log" then "!keep.log", the path "keep.log" is first
        // set to ignored and then back to not ignored.
        if (matcher.matches(path, directory)) {
          reply = matcher.isInclude() ? Boolean.FALSE : Boolean.TRUE;
        }
      }

      if (reply != null) {
        return reply.booleanValue();
      }
    }

    // No rule here decided, so the parent decides; the top of the chain answers false.
    GitIgnoreFile parent = (GitIgnoreFile)getParent();
    return (parent != null) && (parent.isIgnored(file, directory));
  }

  public int getRuleCount() {
    return this.rules.size();
  }

  @Nullable
  private static GitIgnoreFile create(@NotNull File file, @Nullable FilePath path, @Nullable GitIgnoreFile parent, @NotNull File localRoot, @NotNull File globalRoot, boolean caseInsensitive, boolean utf8, boolean allowEscapes) throws IOException
  {
    if (file == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); } if (!file.isFile())
    {
      return null;
    }

    List<IgnoreRule> rules = readRules(file, caseInsensitive, utf8, allowEscapes);
    return rules == null ? null : new GitIgnoreFile(path, rules, globalRoot, localRoot, parent, caseInsensitive, utf8, allowEscapes);
  }

  /**
   * Never returns null. Lines that parse to no rule are dropped, and lines whose parse throws
   * AppException are logged and skipped without stopping the read.
   */
  @Nullable
  private static List<IgnoreRule> readRules(File file, boolean caseInsensitive, boolean utf8, boolean allowEscapes) throws IOException {
    List<IgnoreRule> result = new ArrayList<IgnoreRule>();

    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), utf8 ? "UTF-8" : Settings.DEFAULT_ENCODING));

    try {
      String line = reader.readLine();
      while (line != null) {
        try {
          IgnoreRule rule = IgnoreRule.parseLine(line, caseInsensitive, allowEscapes);
          if (rule != null)
            result.add(rule);
        } catch (AppException e) {
          LOG.warn(e.getMessage());
        }

        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
    return result;
  }

  /**
   * Bridges the generic DotGitStack signature to the typed version. The parent is cast, so it must
   * be a GitIgnoreFile.
   */
  @Override
  @NotNull
  protected DotGitStack createChild(@NotNull FilePath dir, @NotNull DotGitStack parent, @NotNull File rootDir) throws IOException {
    return createChild(dir, (GitIgnoreFile)parent, rootDir);
  }
}
