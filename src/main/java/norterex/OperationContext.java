package norterex;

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
}
