/*
 * Supplies SSH settings, opens a session for a host and user, closes a given session and creates
 * key authentications.
 */
package norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

import com.miratra.dvcs.transport.ssh.SshSession;

public interface SshSessionFactory extends KeyAuthFactory {
    SshSettings getSshSettings();

    SshSession createSession(final String host, final String user);

    void closeSession(final SshSession session);
}
