/*
 * Turns one attribute token into a name and a value, where a null value means the attribute is
 * unspecified; parse tests the prefixes before it looks for '='.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttributeEntry {
  private final String name;
  private final AttributeValue value;

  // parses "name", "-name", "!name" or "name=value"
  @NotNull
  public static AttributeEntry parse(@NotNull String token) {
    // The prefixes are tested first, so "-a=b" yields the name "a=b" with the value UNSET.
    if (token.startsWith("-")) {
      return new AttributeEntry(token.substring(1), AttributeValue.UNSET);
    }
    if (token.startsWith("!")) {
      return new AttributeEntry(token.substring(1), null);
    }
    final int index = token.indexOf('=');
    if (index < 0) {
      return new AttributeEntry(token, AttributeValue.SET);
    }
    // Only the first '=' splits the token: "a=b=c" gives the name "a" and the value parsed from
    // "b=c".
    return new AttributeEntry(token.substring(0, index), AttributeValue.of(token.substring(index + 1)));
  }

  public AttributeEntry(@NotNull String name, @Nullable AttributeValue value) {
    this.name = name;
    this.value = value;
  }

  @NotNull
  public String getName() {
    return name;
  }

  // null if the attribute is unspecified
  @Nullable
  public AttributeValue getValue() {
    return value;
  }
}
