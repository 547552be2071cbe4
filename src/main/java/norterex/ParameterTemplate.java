/*
 * parseDefinitions collects variable names in first-seen order without duplicates. expand splits a
 * command line into arguments and substitutes each variable from the map given at construction,
 * failing on names missing from the map. Both throw ParseException with the position of an
 * unclosed variable, and expand also rejects an unclosed quote.
 */
package norterex;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The parameters of an external tool: a command line whose ${name} variables are replaced by values. */
public final class ParameterTemplate {
  private final Map<String, String> values;

  public ParameterTemplate(@NotNull Map<String, String> values) {
    this.values = values;
  }

  @NotNull
  public static String toVariable(@NotNull String name) {
    return "${" + name + "}";
  }

  /** The names of the variables the text uses. */
  @NotNull
  public static Set<String> parseDefinitions(@NotNull String text) throws ParseException {
    final Set<String> names = new LinkedHashSet<String>();
    int pos = 0;
    // Scans onward from pos, so names come out in text order; for example, "a ${x} ${y} ${x}"
    // gives x, y.
    while ((pos = text.indexOf("${", pos)) >= 0) {
      final int end = text.indexOf('}', pos);
      if (end < 0) {
        throw new ParseException("Unclosed variable in '" + text + "'", pos);
      }
      names.add(text.substring(pos + 2, end));
      pos = end + 1;
    }
    return names;
  }

  /** Splits the text into arguments (double quotes group) and replaces the variables by their values. */
  @NotNull
  public List<String> expand(@NotNull String text) throws ParseException {
    final List<String> arguments = new ArrayList<String>();
    final StringBuilder current = new StringBuilder();
    boolean quoted = false;
    boolean inArgument = false;
    for (int i = 0; i < text.length(); i++) {
      final char c = text.charAt(i);
      // Quotes are dropped and only toggle whether whitespace splits; for example, a "b c" gives
      // the two arguments a and b c.
      if (c == '"') {
        quoted = !quoted;
        inArgument = true;
      }
      else if (Character.isWhitespace(c) && !quoted) {
        if (inArgument) {
          arguments.add(current.toString());
          current.setLength(0);
          inArgument = false;
        }
      }
      else if (c == '$' && i + 1 < text.length() && text.charAt(i + 1) == '{') {
        final int end = text.indexOf('}', i);
        if (end < 0) {
          throw new ParseException("Unclosed variable in '" + text + "'", i);
        }
        final String name = text.substring(i + 2, end);
        final String value = values.get(name);
        if (value == null) {
          throw new ParseException("Unknown variable " + toVariable(name), i);
        }
        current.append(value);
        inArgument = true;
        // Jumps to the closing brace; the loop's increment then moves past it.
        i = end;
      }
      else {
        current.append(c);
        inArgument = true;
      }
    }
    // For example, a "b fails here with the text length as its position.
    if (quoted) {
      throw new ParseException("Unclosed quote in '" + text + "'", text.length());
    }
    // A last argument is added only if something started it, so trailing whitespace adds nothing.
    if (inArgument) {
      arguments.add(current.toString());
    }
    return arguments;
  }
}
