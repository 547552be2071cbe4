/*
 * Claims progress lines that start with its prefix and reports the "(done/total)" counts in them
 * to an optional handler.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads git's progress lines of one phase ("Checking out files: 45% (9/20)") into a progress handler. */
public final class ProgressParser {
  private static final Pattern COUNTS = Pattern.compile("\\((\\d+)/(\\d+)\\)");

  private final FailureHandler progress;
  private final String prefix;

  private ProgressParser(@Nullable FailureHandler progress, @NotNull String prefix) {
    this.progress = progress;
    this.prefix = prefix;
  }

  @NotNull
  public static ProgressParser create(@Nullable FailureHandler progress, @NotNull String prefix) {
    return new ProgressParser(progress, prefix);
  }

  public boolean matches(@NotNull String line) {
    return line.startsWith(prefix);
  }

  public boolean parse(@NotNull String line) {
    if (!line.startsWith(prefix)) {
      return false;
    }
    // The whole line, prefix included, is searched for the first count in parentheses: "Checking
    // out files: 45% (9/20)" reports 9 of 20.
    final Matcher matcher = COUNTS.matcher(line);
    if (progress != null && matcher.find()) {
      progress.setProgress(Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)));
    }
    // A line with the prefix is claimed even without counts or a handler, so the caller drops it
    // from further handling.
    return true;
  }
}
