/*
 * Transport that sends Git to the bundled smartssh script by setting environment variables. The
 * superclass constructor runs before the null checks on options, sessionFactory and appPaths, so
 * those checks only throw after the superclass has already received the arguments.
 */
package norterex;

import java.io.File;
import java.util.Map;

public final class SmartSshTransport extends com.miratra.dvcs.transport.ssh.SshTransportBase {

	public SmartSshTransport(File path, int timeoutSeconds, com.miratra.dvcs.transport.ssh.SshSettings options, SshSessionFactory sessionFactory, AppPaths appPaths, OwnerWindow owner) {
		super(path, timeoutSeconds, options, sessionFactory, appPaths, owner);

		if (options == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (sessionFactory == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (appPaths == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
	}

	@Override
	protected void configureEnvironment(String connectionId, Map env) {
		if (env == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		// prepareEnvironment runs first. GIT_SSH and the connection id are put afterwards, so they
		// replace any entries with the same keys that it set.
		prepareEnvironment(env);
		env.put("GIT_SSH", scriptPath("smartssh"));
		env.put("norterex.sshId", connectionId);
	}

	/**
	 * Only rejects a null map; nothing is added to it.
	 */
	public void applyEnvironment(Map env) {
		if (env == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}
}
