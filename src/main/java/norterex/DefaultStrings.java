package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DefaultStrings {

    public static final String BASE_ROOTS = "log.baseRoots";
    public static final DefaultStrings EMPTY = new DefaultStrings(Collections.emptySet());

    private final Set<Object> values;

    private DefaultStrings(@NotNull Collection<?> values) {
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
        return Settings.getString(key, "refs/heads");
    }

    @NotNull
    public Set<Object> getSelection() {
        return values;
    }

    @NotNull
    public Set<Object> getEntries() {
        return values;
    }

    @NotNull
    public Set<Object> getValues() {
        return values;
    }
}
