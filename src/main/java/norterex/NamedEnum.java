/*
 * Base for enum-like constants that carry a fixed name, which toString also returns.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class NamedEnum {

    private final String name;

    protected NamedEnum(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
