/*
 * Wraps the program's name in a value object; current() reads the name again and builds a new
 * instance on each call.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AppEdition {

    private final String name;

    private AppEdition(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    public static AppEdition current() {
        return new AppEdition(ProgramName.getName());
    }

    @NotNull
    public String getName() {
        return name;
    }
}
