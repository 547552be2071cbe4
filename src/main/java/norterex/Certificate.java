/*
 * Immutable pairing of a required certificate file with a passphrase that may be null; both are
 * fixed at construction.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Certificate {

    private final File file;
    private final String passphrase;

    public Certificate(@NotNull File file, @Nullable String passphrase) {
        this.file = file;
        this.passphrase = passphrase;
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @Nullable
    public String getPassphrase() {
        return passphrase;
    }
}
