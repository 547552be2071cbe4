/*
 * Answers questions about uncommitted changes and produces diffs by running git diff and git
 * diff-index for the repository location. isClean relies only on the exit code. The change queries
 * collect file names from diff-index output. getDiff buffers both output streams in memory and
 * returns stdout as raw bytes.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DiffCommand extends RepositoryOperation2
{
	public DiffCommand(Location location, GitRunner runner)
	{
		super(location, runner);
	}
	
	public boolean isClean(boolean ignoreSubmoduleChanges) throws GitException, CancelledException2
	{
		final List options = new ArrayList();

		// --ignore-submodules=dirty is passed only when the git version is 1.7.2 or later; with
		// older versions the option is left out, so submodules with modified content may count as
		// changes.
		if(ignoreSubmoduleChanges && CachedFileValue.isAtOrAfter(getContext().getVersion(), "1.7.2"))
		{
			options.add("--ignore-submodules=dirty");
		}
		
		// --no-ext-diff bypasses configured external diff drivers, and --quiet with --exit-code
		// suppress output, so exit status 0 means the working tree matches the index.
		options.add("--no-ext-diff");
		options.add("--quiet");
		options.add("--exit-code");
		
		final int result = runCommandRaw("diff", options, OutputHandler.QUIET, null, CancellationChecker.NEVER);
		
		return result == 0;
	}
	
	public boolean hasStagedChanges(boolean ignoreSubmoduleChanges)
	{
		return !getChangedFiles(true, ignoreSubmoduleChanges).isEmpty();
	}

	public boolean hasUnstagedChanges(boolean ignoreSubmoduleChanges)
	{
		return !getChangedFiles(false, ignoreSubmoduleChanges).isEmpty();
	}
	
	public List getChangedFiles(boolean staged, boolean ignoreSubmoduleChanges)
	{
		final List options = new ArrayList();
		
		// --cached compares the index with HEAD; without it, diff-index compares the working tree
		// with HEAD, so staged changes are reported as well.
		if(staged)
		{
			options.add("--cached");
		}
		
		if(ignoreSubmoduleChanges && CachedFileValue.isAtOrAfter(getContext().getVersion(), "1.7.2"))
		{
			options.add("--ignore-submodules=dirty");
		}
		
		options.add("--name-only");
		options.add("HEAD");
		
		final List files = new ArrayList();
		
		final OutputHandler listener = new DiffNameCollector(this, files);
		
		runCommand("diff-index", options, listener);
		
		// The list handed to DiffNameCollector is returned after the command has run; it is empty
		// when nothing differs.
		return files;
	}
	
	public byte[] getDiff(ObjectId2 commitId, ObjectId2 baseCommitId) throws GitException, CancelledException2, CommandException2
	{
		if(commitId == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		final List options = new ArrayList();

		// With a base, the diff runs from the base to the commit; without one, git compares the
		// commit with the working tree.
		if(baseCommitId != null)
			options.add(baseCommitId.getValue());
		
		options.add(commitId.getValue());

		final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
		final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
		
		final int result = runCommandForResult("diff", options, new DiffStreams(this, stdout, stderr), null, null, LineListener.NULL);
		
		if(result != 0)
		{
			// stderr is decoded with the platform default charset to build the exception text.
			throw new CommandException2("diff failed", new String(stderr.toByteArray()));
		}
		
		return stdout.toByteArray();
	}
}
