/*
 * Supplies the non-null ApplicationSettings instance to its callers.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SettingsProvider {

    @NotNull
    ApplicationSettings getSettings();
}
