/*
 * Creates view models; the static helper delegates to the given factory's create.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ViewModelFactory {

    @NotNull
    ViewModel create();

    @NotNull
    static ViewModel createViewModel(@NotNull ViewModelFactory factory) {
        return factory.create();
    }
}
