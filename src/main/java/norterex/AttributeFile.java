/*
 * Parses attribute lines into a pattern rule and its attribute entries, then visits the entries
 * whose patterns match a path. Lines are visited from last to first and entries within a line from
 * right to left, so later settings reach the visitor before earlier ones, and a visitor returning
 * false stops the walk.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.ignore.FastIgnoreRule;
import org.jetbrains.annotations.NotNull;

public final class AttributeFile {
  private final List<Line> lines = new ArrayList<Line>();

  public void load(@NotNull BufferedReader reader) throws IOException {
    // Blank lines and lines starting with "#" after trimming are skipped.
    for (String text = reader.readLine(); text != null; text = reader.readLine()) {
      final String trimmed = text.trim();
      if (trimmed.length() == 0 || trimmed.startsWith("#")) {
        continue;
      }
      // The first whitespace-separated token is the pattern and the rest are attributes; a pattern
      // with no attributes still adds a line with an empty entry list.
      final String[] tokens = trimmed.split("\\s+");
      final List<AttributeEntry> entries = new ArrayList<AttributeEntry>();
      for (int i = 1; i < tokens.length; i++) {
        entries.add(AttributeEntry.parse(tokens[i]));
      }
      final String pattern = tokens[0];
      // A trailing slash marks a directory-only line, but a lone "/" does not.
      final boolean directoryOnly = pattern.endsWith("/") && pattern.length() > 1;
      lines.add(new Line(new FastIgnoreRule(pattern), directoryOnly, entries));
    }
  }

  // visits the attributes of the lines matching the path, the last line first
  boolean apply(@NotNull String relativePath, @NotNull AttributeVisitor visitor) {
    for (int i = lines.size() - 1; i >= 0; i--) {
      final Line line = lines.get(i);
      // Directory-only lines are never applied, because apply only matches paths as files (the
      // false argument).
      if (line.directoryOnly || !line.rule.isMatch(relativePath, false)) {
        continue;
      }
      // Copied before reversing so the stored order is left intact; for "*.txt a b" followed by
      // "x.txt c", path "x.txt" visits c, then b, then a.
      final List<AttributeEntry> entries = new ArrayList<AttributeEntry>(line.entries);
      Collections.reverse(entries);
      for (AttributeEntry entry : entries) {
        if (!visitor.visit(entry)) {
          return false;
        }
      }
    }
    return true;
  }

  private static final class Line {
    final FastIgnoreRule rule;
    final boolean directoryOnly;
    final List<AttributeEntry> entries;

    Line(FastIgnoreRule rule, boolean directoryOnly, List<AttributeEntry> entries) {
      this.rule = rule;
      this.directoryOnly = directoryOnly;
      this.entries = entries;
    }
  }
}
