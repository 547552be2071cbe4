package norterex;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/** Matches a name, or any of the names of a list split at the separator, against a pattern. */
public final class CommaSeparatedMatcher implements PatternMatcher {
  private final Pattern pattern;
  private final char separator;

  public CommaSeparatedMatcher(@NotNull Pattern pattern, char separator) {
    this.pattern = pattern;
    this.separator = separator;
  }

  @Override
  public boolean matches(@NotNull String name) {
    for (String part : name.split(Pattern.quote(String.valueOf(separator)))) {
      if (pattern.matcher(part.trim()).matches()) {
        return true;
      }
    }
    return false;
  }
}
