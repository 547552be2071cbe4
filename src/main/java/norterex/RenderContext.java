package norterex;

import org.jetbrains.annotations.NotNull;

/** What the rows of a rendered view share while they write their text: the formats to use. */
public interface RenderContext<T> {
  @NotNull
  DateFormats getFormats();
}
