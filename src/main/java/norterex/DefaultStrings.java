/*
 * Ordered, read-only set of selected values, usually refs or ref categories. load builds one from
 * a setting of ref prefixes matched against the available refs. The factories go through the
 * private constructor, which copies the input. getEntries and getCategories give typed views of
 * the same values.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DefaultStrings {

    public static final String BASE_ROOTS = "log.baseRoots";
    /**
     * One shared empty instance. Since it cannot be modified, sharing it is fine.
     */
    public static final DefaultStrings EMPTY = new DefaultStrings(Collections.emptySet());

    private final Set<Object> values;

    private DefaultStrings(@NotNull Collection<?> values) {
        // Copies into a LinkedHashSet, which drops duplicates, keeps first-seen order and stops
        // later changes to the input from showing here.
        this.values = Collections.unmodifiableSet(new LinkedHashSet<Object>(values));
    }

    @NotNull
    public static DefaultStrings of(@NotNull Collection<?> values) {
        return new DefaultStrings(values);
    }

    @NotNull
    public static DefaultStrings create(@NotNull Collection<?> values) {
        return of(values);
    }

    @NotNull
    public static String get(@NotNull String key) {
        // When the setting is absent, the value is "refs/heads".
        return Settings.getString(key, "refs/heads");
    }

    @NotNull
    public static DefaultStrings load(@NotNull String key, @NotNull Set<ViewFilter> refs) {
        // Splits on runs of commas and whitespace after trimming, so "refs/heads, refs/tags" gives
        // two patterns. A blank setting gives [""], which the isEmpty check then skips.
        final String[] patterns = get(key).trim().split("[,\\s]+");
        final Set<ViewFilter> selected = new LinkedHashSet<ViewFilter>();
        for (ViewFilter ref : refs) {
            final String name = ref.getDescription();
            for (String pattern : patterns) {
                // A ref matches when its description equals the pattern or continues it after a
                // slash. So "refs/heads" matches "refs/heads/main" but not "refs/headsx".
                if (name != null && !pattern.isEmpty() && (name.equals(pattern) || name.startsWith(pattern + "/"))) {
                    selected.add(ref);
                    // break stops at the first matching pattern, so each ref is checked against
                    // the rest no further.
                    break;
                }
            }
        }
        return of(selected);
    }

    @NotNull
    public Set<Object> getSelection() {
        return values;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public Set<ViewFilter> getEntries() {
        // The cast is unchecked. It is valid only if every value is a ViewFilter; otherwise the
        // ClassCastException surfaces where an element is used.
        return (Set<ViewFilter>) (Set<?>) values;
    }

    @NotNull
    public Set<Object> getValues() {
        return values;
    }

    @NotNull
    public Set<RefCategory> getCategories() {
        // Builds a new set on each call, keeping only RefCategory values in their original order.
        final Set<RefCategory> categories = new LinkedHashSet<>();
        for (Object value : values) {
            if (value instanceof RefCategory) {
                categories.add((RefCategory) value);
            }
        }
        return categories;
    }
}
