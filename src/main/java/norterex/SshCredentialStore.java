/*
 * Stores SSH credentials by key, with lookup, storage and removal, and also exposes SSH settings.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

public interface SshCredentialStore {
    SshCredentials getCredentials(final String key);

    void storeCredentials(final SshCredentials credentials);

    void removeCredentials(final String key);

    SshSettings getSettings();
}
