/*
 * Wraps an attribute's text, with shared constants for set ("true") and unset ("false").
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AttributeValue {
  public static final AttributeValue SET = new AttributeValue("true");
  public static final AttributeValue UNSET = new AttributeValue("false");

  private final String text;

  @NotNull
  public static AttributeValue of(@NotNull String text) {
    return new AttributeValue(text);
  }

  private AttributeValue(@NotNull String text) {
    this.text = text;
  }

  @NotNull
  public String getText() {
    return text;
  }

  public String toString() {
    return text;
  }
}
