/*
 * Shell-style wildcard compiled to a regular expression for one path segment. parseList cuts a
 * pattern at each "/" outside brackets, using toRegex, and compiles one WildcardPattern per piece.
 * Each keeps its piece's text as its source for formatting, and matches2 demands that the whole
 * segment match.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class WildcardPattern {
  public static List parseList(String pattern) throws AppException {
    List wildcards = new ArrayList();

    while (pattern.length() > 0) {
      String[] results = toRegex(pattern, 0, true);

      try {
        WildcardPattern q = new WildcardPattern(Pattern.compile(results[0]), results[1]);
        wildcards.add((q));
      }
      catch (PatternSyntaxException e) {
        throw new AppException(e);
      }

      pattern = results[2];
    }
    return wildcards;
  }

  public static String getSource(WildcardPattern q) {
    return q.source;
  }

  private final Pattern pattern;
  private final String source;

  private WildcardPattern(Pattern pattern, String source) {
    this.pattern = pattern;
    this.source = source;
  }

  @Override
  public String toString() {
    return source;
  }

  public boolean matches2(String s) {
    Matcher matcher = pattern.matcher(s);

    return matcher.matches();
  }

  /**
   * Returns the regex, the text consumed, and the rest after the first separator (empty when there
   * is none). Header bit 4 (ignoreCase) makes "?" optional, and bit 2 (ignoreEmpty) makes "*" need
   * at least one character. parseList passes 0, so "?" is exactly one character and "*" any run.
   */
  static String[] toRegex(String wildcard,
                                 int header,
                                 boolean sep) {
    char[] array = wildcard.toCharArray();
    boolean charParsing = false;
    StringBuffer buffer = new StringBuffer(2 * array.length);
    boolean ignoreCase = (header & 4) != 0;
    boolean ignoreEmpty = (header & 2) != 0;
    for (int i = 0; i < array.length; i++) {
      switch (array[i]) {
      case '?':
        if (charParsing) {
          buffer.append('?');
        } else if (ignoreCase) {
          buffer.append(".?");
        } else {
          buffer.append('.');
        }
        break;

      case '*':
        if (charParsing) {
          buffer.append('*');
        } else if (ignoreEmpty) {
          buffer.append(".+");
        } else {
          buffer.append(".*");
        }
        break;

      // Outside brackets, a backslash makes the next character literal; a trailing backslash is
      // itself literal.
      case '\\':
        if (charParsing) {
          buffer.append("\\\\");
        } else if (i == array.length - 1) {
          buffer.append("\\\\");
        } else {
          i++;
          if (needsEscape(array[i])) {
            buffer.append('\\');
          }
          buffer.append(array[i]);
        }
        break;

      case '/':
        // A "/" inside brackets, or with sep off, falls through and is kept as an ordinary
        // character.
        if (!charParsing && sep) {
          return new String[] {buffer.toString(), wildcard.substring(0, i), wildcard.substring(i + 1)};
        }
      default:
        // Outside brackets, regex metacharacters are escaped; inside, characters pass through as
        // set members.
        if (!charParsing && needsEscape(array[i])) {
          buffer.append('\\');
        }

        buffer.append(array[i]);
        break;

      case ']':
        charParsing = false;
        buffer.append(array[i]);
        break;

      // Inside a set, "[" is escaped. At the start of a set, "[]" makes "]" a member, "[!" negates
      // as "[^", and "[^" means a literal caret. "[!.]" becomes [^\.] because a metacharacter
      // right after "!" is escaped.
      case '[':
        if (charParsing) {
          buffer.append("\\[");
        } else {
          charParsing = true;
          buffer.append(array[i]);
          if (i + 1 < array.length) {
            switch (array[i + 1]) {
            case ']':
              buffer.append("\\]");
              i++;
              break;

            case '!':
              buffer.append('^');
              i++;
              if (i + 1 >= array.length) {
                break;
              }
              if (!needsEscape(array[i + 1])) {
                break;
              }
              buffer.append("\\");
              buffer.append(array[i + 1]);
              i++;
              break;

            case '^':
              buffer.append("\\^");
              i++;
            }

          }

        }
        break;
      }

    }
    return new String[]{buffer.toString(), wildcard, ""};
  }

  private static boolean needsEscape(char c) {
    // Characters that have a meaning in java.util.regex.
    return (c == '*' || c == '?' || c == '+' || c == '[' || c == ']' || c == '(' || c == ')' || c == '|' || c == '^' || c == '$' || c == '.' || c == '{' || c == '}' || c == '\\');
  }
}
