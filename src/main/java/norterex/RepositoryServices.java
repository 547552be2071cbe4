/*
 * Declares the services a repository window reaches through one object: the window registry, the
 * UI component context, stores, factories and settings, each getter declared non-null.
 * getBranchStore and getRepositoryStore share the LicenseDetails type, so callers tell them apart
 * by getter.
 */
package norterex;

import com.miratra.common.gui.ComponentContext;
import org.jetbrains.annotations.NotNull;

public interface RepositoryServices {
    @NotNull
    WindowRegistry getIndex();

    @NotNull
    ComponentContext getUiContext();

    @NotNull
    LicenseDetails getBranchStore();

    @NotNull
    LicenseFormatter getEventBus();

    @NotNull
    ProjectSelectionHandler getProjectWindows();

    @NotNull
    ProjectCollection getPreferences();

    @NotNull
    StateListener2 getStashStore();

    @NotNull
    ResolveLauncher getCommandFactory();

    @NotNull
    ApplicationSettings getCredentialStore();

    @NotNull
    ClientFactory getRemoteStore();

    @NotNull
    LicenseDetails getRepositoryStore();

    @NotNull
    AppSession getTagStore();

    @NotNull
    NewWindowAction getObjectStore();
}
