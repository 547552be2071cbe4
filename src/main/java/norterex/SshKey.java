/*
 * Immutable pair of a private key file and a passphrase; only the passphrase may be null.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SshKey {

    private final File privateKey;
    private final String passphrase;

    public SshKey(@NotNull File privateKey, @Nullable String passphrase) {
        this.privateKey = privateKey;
        this.passphrase = passphrase;
    }

    @NotNull
    public File getPrivateKey() {
        return privateKey;
    }

    @Nullable
    public String getPassphrase() {
        return passphrase;
    }
}
