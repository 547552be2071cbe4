/*
 * Applies a Mercurial bundle file to the repository by running hg unbundle with the bundle's
 * absolute path, without cancellation support.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UnbundleCommand extends HgOperation {
	public UnbundleCommand(Location location, HgExecutable executable, File directory) {
		super(location, executable, directory);
	}

	public void unbundle(
			@NotNull File bundle, @NotNull OutputHandler outputHandler) {
		List arguments = new ArrayList<String>();
		arguments.add(bundle.getAbsolutePath());
		runCommand("unbundle", arguments, outputHandler, CancellationChecker.NONE);
	}
}
