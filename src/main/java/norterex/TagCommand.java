/*
 * Adds or removes Mercurial tags by running hg tag with the tag name placed after all options.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TagCommand extends HgOperation {

	public TagCommand(
		@NotNull Location location, @NotNull HgExecutable executable,
		@NotNull File directory)
	{
		super(location, executable, directory);
	}

	public void tag(
		@NotNull RefName3 tagRef, @NotNull ObjectId2 takenCommit, boolean local,
		boolean replace, @NotNull OutputHandler outputHandler,
		@NotNull FailureHandler failureHandler)
	{
		List args = new ArrayList<String>();
		args.add("-r");
		args.add(takenCommit.getValue());

		// -l makes the tag local instead of recording it in .hgtags, and -f lets an existing tag
		// of the same name be moved.
		if (local) {
			args.add("-l");
		}
		if (replace) {
			args.add("-f");
		}
		args.add(tagRef.getId());

		runCommand("tag", args, outputHandler, CancellationChecker.NONE);
	}

	public void removeTag(
		@NotNull RefName3 name, boolean local,
		@NotNull OutputHandler outputHandler)
	{
		List args = new ArrayList<String>();
		args.add("--remove");
		if (local) {
			args.add("--local");
		}
		args.add(name.getId());

		runCommand("tag", args, outputHandler, CancellationChecker.NONE);
	}
}
