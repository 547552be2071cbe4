/*
 * Interface for credentials that supply a non-null key string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SshCredentials {
    @NotNull
    String getKey();
}
