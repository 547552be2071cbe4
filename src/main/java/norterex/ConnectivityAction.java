/*
 * Checks that a URL is reachable by reporting progress and running Mercurial's identify command
 * with quiet output and CancellationChecker.NONE. If identify returns without throwing, a
 * ConnectivityResult passes the URL to the listener; exceptions from identify propagate.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checks connectivity by Mercurial
 */
public final class ConnectivityAction extends ConnectionCheck {
	private final HgContext connection;
	final ChangeListener7 listener;

	public ConnectivityAction(@NotNull Url url, @NotNull ChangeListener7 listener, @NotNull HgContext connection, @NotNull Callback callback) {
		super(url, callback);
		this.listener = listener;
		this.connection = connection;
	}

	@NotNull
	@Override
	protected ActionListener connect(Url repository, FailureHandler failureHandler, CancellationChecker canceller) {
		failureHandler.report(Strings2.get("Checking connectivity by Mercurial"));
		new IdentifyCommand(connection.getExecutable(), connection.getDirectory()).identify(repository, OutputHandler.QUIET, CancellationChecker.NONE);
		return new ConnectivityResult(this, repository);
	}
}
