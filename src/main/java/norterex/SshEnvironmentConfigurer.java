/*
 * Adjusts the environment of launched scripts so that Git uses a wrapper script for the SSH
 * program named in this process's GIT_SSH. applyOptions does all the real work. The other
 * ScriptRunner methods only reject null arguments, return a fixed value or pass the checker back
 * unchanged.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.Map;

public final class SshEnvironmentConfigurer implements ScriptRunner {

	private final AppPaths installation;

	public SshEnvironmentConfigurer(AppPaths installation) {
		super();

		if (installation == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		this.installation = installation;
	}

	@Override
	public void applyOptions(Map env) {
		if (env == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Reads this JVM's own environment, not env, so a GIT_SSH already put into env does not
		// affect the choice made here.
		String gitSsh = System.getenv("GIT_SSH");
		// With no GIT_SSH, the only addition is the askpass script inside the app bundle. That
		// happens only when the bundle directory is known and the process has no SSH_ASKPASS of
		// its own.
		if (gitSsh == null) {
			File appPath = installation.getAppBundleDirectory();
			if (appPath != null && System.getenv("SSH_ASKPASS") == null) {
				env.put("SSH_ASKPASS", new File(appPath, "Contents/MacOS/ssh-askpass.sh").getAbsolutePath());
			}
			return;
		}

		// For example, a path ending in plink.exe on Windows gets the plink wrapper, and a path
		// ending in ssh gets the ssh wrapper. Both keep the original path in GIT_SSH_orig. Any
		// other value, including plink.exe on another platform, leaves env untouched.
		if (gitSsh.endsWith("plink.exe") && Platform.isWindows()) {
			ScriptLauncher.addToPath(env, installation);
			env.put("GIT_SSH_orig", gitSsh);
			env.put("GIT_SSH", ScriptLauncher.scriptName("plink"));
		} else if (gitSsh.endsWith("ssh")) {
			ScriptLauncher.addToPath(env, installation);
			env.put("GIT_SSH_orig", gitSsh);
			env.put("GIT_SSH", ScriptLauncher.scriptName("ssh"));
		}
	}

	@Override
	public void applyEnvironment(Map env) {
		if (env == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}

	@Override
	public boolean isDryRun() {
		return false;
	}

	@Override
	public CancellationChecker filter(CancellationChecker checker) {
		if (checker == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Hands back the given checker itself. The second null check cannot fail once the first
		// has passed.
		CancellationChecker result = checker;
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}

		return result;
	}

	@Override
	public void onBytesRead() {
	}

	@Override
	public void onResult(ScriptResult result) {
		if (result == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
	}

	@Override
	public void requestFrom(List inputStreams, CompletionCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
	}
}
