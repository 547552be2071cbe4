/*
 * Gitignore-style rule parsed from one line and matched against slash-separated paths. parseRule
 * reads a leading "!" as a negation that un-ignores and a trailing "/" as directory-only. A rule
 * with no inner "/" is global: one pattern tested against the last path segment. Any other rule
 * becomes a sequence of per-segment WildcardPatterns, in which null entries stand for "**".
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IgnoreRule implements IgnoreMatcher
{
  public static IgnoreRule create(List wildcards, boolean include, boolean onlyDirectory, boolean global)
  {
    // The wildcard list is copied. A directory-only rule is never global, so it always goes
    // through segment matching.
    return new IgnoreRule(new ArrayList(wildcards), include, onlyDirectory, global && !onlyDirectory);
  }

  public static IgnoreRule parse(String rule, boolean include, boolean onlyDirectory, boolean global, boolean slash)
    throws AppException
  {
    if (rule.startsWith("!"))
    {
      // A leading "!" is escaped so that parseRule reads it as a literal character, not a
      // negation. Only the parsed patterns are kept; all three flags come from the arguments.
      rule = "\\" + rule;
    }

    IgnoreRule ignoreRule = parseRule(rule, slash);
    List wildcards = ((IgnoreRule)Assertions.assertNotNull(ignoreRule)).patterns;
    boolean negated = global && !onlyDirectory;
    return new IgnoreRule(wildcards, include, onlyDirectory, negated);
  }

  public static IgnoreRule parseLine(String line, boolean ignoreCase, boolean slash) throws AppException
  {
    String trim = line.trim();
    // Blank lines, "#" comments and a lone "!" give no rule. The trimmed copy serves only these
    // checks; parseRule gets the original line.
    if ((trim.length() == 0) || (trim.startsWith("#")) || (trim.equals("!")))
    {
      return null;
    }

    if (ignoreCase)
    {
      line = line.toLowerCase();
    }

    return parseRule(line, slash);
  }

  public static IgnoreRule parseRule(String rule, boolean slash)
    throws AppException
  {
    boolean include = false;
    if (rule.startsWith("!"))
    {
      include = true;
      rule = rule.substring(1);
    }

    boolean onlyDirectory = false;
    if (rule.endsWith("/"))
    {
      onlyDirectory = true;
      rule = rule.substring(0, rule.length() - 1);
    }

    // Decided after the trailing "/" is removed and before a leading one is: "foo/" is global,
    // while "/foo" and "a/b" are not.
    boolean global = !rule.contains("/");
    if (rule.startsWith("/"))
    {
      rule = rule.substring(1);
    }

    List<WildcardPattern> patterns = new ArrayList<WildcardPattern>();
    List<String> patternStrings = splitDoubleStar(rule, global, slash);
    for (String pattern : patternStrings) {
      if (pattern == null) {
        patterns.add(null);
      } else {
        List<WildcardPattern> moreList = WildcardPattern.parseList(pattern);
        patterns.addAll(moreList);
      }
    }
    // An empty pattern gives no rule. For example, "/" shrinks to "" and parses to no patterns.
    if (patterns.isEmpty()) {
      return null;
    }
    return new IgnoreRule(patterns, include, onlyDirectory, global);
  }

  public static String format(IgnoreRule rule)
  {
    StringBuilder builder = new StringBuilder();
    if (rule.include) {
      builder.append("!");
    }
    if (!rule.global) {
      builder.append("/");
    }

    // Sources are joined with "/", so "!build/" formats back to "!build/" and an anchored rule of
    // "src" and "gen" to "/src/gen".
    for (Iterator i = rule.patterns.iterator(); i.hasNext();) {
      WildcardPattern q = (WildcardPattern)i.next();
      builder.append(WildcardPattern.getSource(q));
      if (i.hasNext())
        builder.append("/");
    }
    if (rule.onlyDirectory) {
      builder.append("/");
    }
    return builder.toString();
  }

  /**
   * One WildcardPattern per path segment; a null entry matches any number of segments. A global
   * rule holds exactly one entry, as the constructor asserts.
   */
  private final List patterns;
  private final boolean include;
  private final boolean onlyDirectory;
  private final boolean global;

  private IgnoreRule(List patterns, boolean includePattern, boolean onlyDirectoryPattern, boolean global)
  {
    Assertions.assertTrue((!global) || (patterns.size() == 1));
    this.patterns = patterns;
    this.include = includePattern;
    this.onlyDirectory = onlyDirectoryPattern;
    this.global = global;
  }

  public boolean matches(String path, boolean isDirectory)
  {
    if (path.startsWith("/"))
    {
      path = path.substring(1);
    }
    String[] pathSegments = path.split("/");

    if (this.patterns.isEmpty()) {
      return false;
    }
    if (this.global) {
      if ((this.onlyDirectory) && (!isDirectory))
      {
        return false;
      }
      WildcardPattern q = (WildcardPattern)this.patterns.get(0);
      // A global rule looks only at the last segment, so "*.o" matches "a/b/x.o".
      return (q == null) || (q.matches2(pathSegments[(pathSegments.length - 1)]));
    }

    int segment = 0;
    for (int i = 0; i < this.patterns.size(); i++) {
      WildcardPattern q0 = (WildcardPattern)this.patterns.get(i);
      if (q0 == null) {
        // For a null entry followed by a pattern, segments are skipped until that pattern matches.
        // The first match is taken and no later one is tried. A null entry that is last, or
        // followed by another null, consumes nothing.
        if (i != this.patterns.size() - 1)
        {
          WildcardPattern q2 = (WildcardPattern)this.patterns.get(i + 1);
          if (q2 != null)
          {
            i++;
            while (true) {
              if (segment >= pathSegments.length) {
                return false;
              }
              if (q2.matches2(pathSegments[(segment++)]))
              {
                break;
              }
            } }
        }
      }
      else
      {
        if (segment >= pathSegments.length)
        {
          return false;
        }
        if (!q0.matches2(pathSegments[(segment++)]))
        {
          return false;
        }
      }
    }
    // Leftover segments still count as a match, since the path lies inside a matched directory. So
    // "/build/" matches the file "build/out.txt" but not a file named "build".
    if ((segment == pathSegments.length) && (this.onlyDirectory) && (!isDirectory))
    {
      return false;
    }
    return true;
  }

  public boolean isInclude()
  {
    return this.include;
  }

  public String toString()
  {
    return this.patterns + "(includePattern=" + this.include + ";onlyDirectoryPattern=" + this.onlyDirectory + ";global=" + this.global + ")";
  }

  public boolean isOnlyDirectory()
  {
    return this.onlyDirectory;
  }

  public boolean isGlobal()
  {
    return this.global;
  }

  public List getPatterns()
  {
    return Collections.unmodifiableList(this.patterns);
  }

  /**
   * Same idea as matches, for a path already split into segments. Here patterns are compared
   * one-to-one with the leading segments, with no skipping for null entries.
   */
  public boolean matchesSegments(List<String> segments, boolean isDirectory)
  {
    if (this.patterns.isEmpty()) {
      return false;
    }
    if (this.global) {
      if ((this.onlyDirectory) && (!isDirectory))
      {
        return false;
      }
      return ((WildcardPattern)this.patterns.get(0)).matches2((String) segments.get(segments.size() - 1));
    }

    if (segments.size() < this.patterns.size())
    {
      return false;
    }
    for (int i = 0; i < this.patterns.size(); i++) {
      WildcardPattern q = (WildcardPattern)this.patterns.get(i);
      if (!q.matches2((String) segments.get(i))) {
        return false;
      }
    }
    if ((this.onlyDirectory) && (!isDirectory) && (segments.size() == this.patterns.size()))
    {
      return false;
    }

    return true;
  }

  // Splits the rule at "**"; a null entry stands for any number of path segments.
  private static List splitDoubleStar(String string, boolean global, boolean slash)
  {
    // Splitting applies only to anchored rules with slash set. Otherwise the whole string stays
    // one piece, and "**" later acts within a single segment.
    if (slash && !global)
    {
      List<String> result = new ArrayList<String>();

      while (string.length() > 0)
      {
        int index = string.indexOf("**");
        if (index < 0)
        {
          result.add(string);
          break;
        }

        String s = string.substring(0, index);
        if (s.endsWith("/")) {
          s = s.substring(0, s.length() - 1);
        }

        if (s.length() > 0) {
          result.add(s);
        }

        result.add(null);

        string = string.substring(index + "**".length(), string.length());
        if (string.startsWith("/")) {
          string = string.substring(1);
        }
      }
      return result;
    }

    return Collections.singletonList(string);
  }
}
