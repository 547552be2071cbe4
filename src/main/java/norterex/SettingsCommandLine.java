/*
 * Hooks settings into a joptsimple command line, but addOptions registers no options and handle
 * always returns false.
 */
package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsCommandLine {

    public void addOptions(@NotNull OptionParser parser) {
    }

    public boolean handle(@NotNull OptionSet options, @NotNull SettingsSource settings, @Nullable File cwd) {
        return false;
    }
}
