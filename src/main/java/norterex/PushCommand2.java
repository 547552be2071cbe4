/*
 * Builds the argument list for a "push" command and runs it through the inherited command runner:
 * the optional force flag first, then an optional ref selector, then the target repository last.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PushCommand2 extends HgOperation {
	public PushCommand2(Location location, HgExecutable executable, File mirror) {
		super(location, executable, mirror);
	}

	public void push(
			@Nullable String targetRepo,
			boolean forceSch,
			@Nullable RefName3 ref,
			@Nullable PushTarget target,
			@NotNull OutputHandler outputHandler,
			@Nullable FailureHandler failureHandler,
			@Nullable CancellationChecker cancellationChecker) {

		List arguments = new ArrayList<String>();
		if (forceSch) {
			arguments.add("--force");
		}
		// A ref requires a target kind, and any target other than BRANCH or BOOKMARK must be
		// REVISION; for example, ref "default" with BRANCH adds "--branch default".
		if (ref != null) {
			Assertions.assertNotNull(target);
			if (target == PushTarget.BRANCH) {
				arguments.add("--branch");
			} else if (target == PushTarget.BOOKMARK) {
				arguments.add("--bookmark");
			} else {
				Assertions.assertTrue(target == PushTarget.REVISION);
				arguments.add("--rev");
			}
			arguments.add(ref.getDisplayName());
		}
		// When no repository is given, none is appended and the command receives only the options.
		if (targetRepo != null) {
			arguments.add(targetRepo);
		}

		runCommandWithExitCodes(
			"push", arguments, outputHandler,
			new int[0], cancellationChecker);
	}
}
