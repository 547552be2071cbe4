package norterex;

import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public interface OperationContext {
    @NotNull
    ClientFactory getWindow();

    @NotNull
    OwnerWindow getCallback();

    @NotNull
    RepositoryLocator getLocation();

    @NotNull
    OperationState getState();

    /** The SVN layout that a submodule's initialization proposes. */
    @NotNull
    default SvnLayout getDefaults() {
        return SvnLayout.STANDARD;
    }

    /** Where the submodule dialogs keep the user's last choices. */
    @NotNull
    default Preferences getPreferences() {
        return Preferences.userNodeForPackage(OperationContext.class);
    }
}
