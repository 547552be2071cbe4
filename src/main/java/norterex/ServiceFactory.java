/*
 * Declares non-null getters for license services and for the Git, Hg and SSH settings objects.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ServiceFactory {

    @NotNull
    LicenseServices getLicenseServices();

    @NotNull
    GitSettings getGitSettings();

    @NotNull
    HgSettings getHgSettings();

    @NotNull
    com.miratra.dvcs.transport.ssh.SshSettings getSshSettings();
}
