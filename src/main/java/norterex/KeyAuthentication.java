/*
 * SSH authentication by key file, where a null file means no key file is set. save and load
 * persist the file and passphrase. Every accessor is synchronized because load replaces both
 * fields.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import com.miratra.dvcs.transport.ssh.SshAuthentication;

public final class KeyAuthentication extends SshAuthentication {
    public static KeyAuthentication create(final SshSettings settings) {
        // Leaves the file null, so hasFile is false until load reads a file.
        return new KeyAuthentication(settings, null);
    }

    public static KeyAuthentication createWithFile(final SshSettings settings, final File file) {
        return new KeyAuthentication(settings, file);
    }

    private File file;
    private TaskRunner passphrase;

    private KeyAuthentication(final SshSettings settings, final File file) {
        super(settings);
        this.file = file;
    }

    public synchronized File getFile() {
        return this.file;
    }

    @NotNull
    public synchronized TaskRunner getPassphrase() {
        // The result of ensurePassphrase is stored so that a later save writes it; before the
        // first call, save writes the loaded value or null.
        this.passphrase = ensurePassphrase(this.passphrase);
        return this.passphrase;
    }

    public synchronized boolean hasFile() {
        return this.file != null;
    }

    public synchronized boolean matchesFile(final File file) {
        return Objects.equal(file, this.file);
    }

    public synchronized void save(@NotNull final SettingsWriter w) {
        SettingsFiles.writeFile(w, "file", this.file);
        this.writePassphrase(w, "passphrase", this.passphrase);
    }

    public synchronized void load(@NotNull final SettingsReader r) throws SettingsException {
        this.file = SettingsFiles.readFile(r, "file", this.file);
        this.passphrase = this.readPassphrase(r, "passphrase");
    }
}
