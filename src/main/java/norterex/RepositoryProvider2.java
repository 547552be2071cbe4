/*
 * Holds the ClientFactory settings that StatusScanner2.create reads.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryProvider2 {


    private final ClientFactory settings;


    public RepositoryProvider2(@NotNull ClientFactory settings) {
        this.settings = settings;
    }

    @NotNull
    public ClientFactory getSettings() {
        return settings;
    }
}
