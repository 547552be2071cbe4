/*
 * Keeps filter fields in the order added behind a read-only view, and offers null-safe text
 * matching against a filter name or a pattern.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FilterFieldList {

	public static boolean matches(@Nullable String text, @NotNull ViewFilter filter) {
		// Case-insensitive substring test; Locale.ROOT keeps lowercasing independent of the
		// default locale. For example, the text "ReadMe.md" matches the filter name "readme".
		return text != null && text.toLowerCase(Locale.ROOT).contains(filter.getName().toLowerCase(Locale.ROOT));
	}

	public static boolean matches(@Nullable String text, @NotNull PatternMatcher matcher) {
		return text != null && matcher.matches(text);
	}

	private final List<FilterField> fields = new ArrayList<>();
	public void add(@NotNull FilterField field) {
		fields.add(field);
	}

	@NotNull
	public List<FilterField> getFields() {
		return Collections.unmodifiableList(fields);
	}
}
