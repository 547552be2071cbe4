/*
 * Builds and runs git commit invocations for a repository location, passing each message to git
 * through a temporary file written in the configured encoding. commitFiles commits an explicit
 * list of paths, splitting it into batches that are folded into a single commit by amending after
 * the first batch. commit commits the index as a whole, with an optional author and date.
 * reuseCommit commits again with the message and authorship of an existing commit. The temporary
 * message file is deleted in a finally block once git has run, whether or not the command
 * succeeded.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.util.GitDateFormatter;
import org.eclipse.jgit.util.GitDateFormatter.Format;

public class CommitCommand extends RepositoryOperation2
{
	/**
	 * Charset for message files, fixed once when the class loads: the system encoding only when
	 * commit.message.useSystemEncoding is true and Settings.systemEncoding is non-null, otherwise
	 * UTF-8.
	 */
	private static final String messageEncoding;
	
	static
	{
		String encoding = null;

		if(Settings.getBoolean("commit.message.useSystemEncoding", false))
		{
			encoding = Settings.systemEncoding;
		}

		if(encoding == null)
			encoding = "UTF-8";
		
		messageEncoding = encoding;
	}
	
	private final File gitDir;
	private final File tempDirectory;
	
	public CommitCommand(final Location location, final GitRunner runner, final File tempDirectory)
	{
		super(location, runner);
		
		// Location of the repository's git directory, used by commit to find MERGE_HEAD.
		gitDir = location.resolve(Repository4.GIT_DIR);
		this.tempDirectory = tempDirectory;
	}
	
	public void commitFiles(List files, String message, boolean amend, boolean signoff, OutputHandler output, FailureHandler subtask) throws AppException
	{
		if(output == null)
		{
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		
		final List options = new ArrayList();
		
		// An empty path list still goes to git as a commit, so git is told to accept a commit with
		// no changes.
		if(files.isEmpty())
			options.add("--allow-empty");
		
		if(amend)
			options.add("--amend");
		
		if(signoff)
			options.add("--signoff");
		
		final File messageFile = createMessageFile(message);
		options.add("--file=" + messageFile.getAbsolutePath());
		// -o (--only) commits just the paths listed after the -- separator, leaving other staged
		// changes out of this commit.
		options.add("-o");

		options.add("--");
		
		files = resolveEntries(files);
		
		int index = 0;
		try
		{
			try
			{
				for(Iterator iterator = new CommitBatchIterator(splitIntoBatches(files), subtask); iterator.hasNext(); )
				{
					final List batch = (List) iterator.next();
					
					final List batchCommand = new ArrayList();
					
					// Each batch after the first amends the commit just made, so all batches end
					// up in one commit; when amend was requested, options already carries --amend
					// for every batch.
					if(index != 0 && !amend)
						batchCommand.add("--amend");
					
					batchCommand.addAll(options);
					batchCommand.addAll(toRelativePaths(batch));
					
					runCommand("commit", batchCommand, output);
					
					// Records that at least one batch reached git, which changes how a later
					// failure is reported.
					index = 1;
				}
			}
			catch(Exception e)
			{
				// After a partial commit, the user is told to continue with amend; a failure on
				// the first batch is rethrown unchanged.
				if(index != 0)
				{
					throw new AppException("One of multiple commits has failed, so only a part of all selected files have been committed. You may undo the commit or fix the problem and continue to commit the remaining files with having 'amend' option set.", e);
				}
				else
				{
					throw e;
				}
			}
		}
		finally
		{
			try
			{
				ContentComparator.deleteFile(messageFile);
			}
			catch(IOException e1)
			{
				throw new AppException(e1);
			}
		}
	}

	@lombok.SneakyThrows
	public void commit(String message, boolean amend, boolean noMerge, boolean allowEmpty, boolean signoff, PersonInfo author, OutputHandler output, FailureHandler subtask)
	{
		if(output == null)
		{
			throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
		}
		
		// Removing MERGE_HEAD stops git from recording the commit as a merge; if the file exists
		// and cannot be deleted, the commit is refused rather than made as a merge.
		if(noMerge)
		{
			final File mergeHeadFile = new File(gitDir, "MERGE_HEAD");
			if(mergeHeadFile.isFile() && !mergeHeadFile.delete())
			{
				output.onStderr("Could not delete file " + mergeHeadFile.getAbsolutePath() + ".");
				throw new AppException("Could not enforce simple (not merge) commit.");
			}
		}
		
		final List options = new ArrayList();

		if(amend)
			options.add("--amend");
		
		if(allowEmpty)
			options.add("--allow-empty");
		
		if(signoff)
			options.add("--signoff");
		
		if(author != null)
		{
			// Builds the author as the name, a space, the email in angle brackets and a trailing
			// space, then wraps it in single quotes for --author.
			final StringBuilder sb = new StringBuilder();
			sb.append(author.getName());
			sb.append(" <");
			sb.append(author.getEmail());
			sb.append(">");
			sb.append(' ');
			
			options.add("--author='" + sb.toString() + "'");
			
			// The date comes from the same PersonInfo in JGit's raw format: seconds since the
			// epoch followed by a zone offset such as +0100.
			options.add("--date='" + new GitDateFormatter(Format.RAW).formatDate(author.toPersonIdent()) + "'");
		}
		
		File messageFile = null;
		// A null message creates no file and adds no --file option.
		if(message != null)
		{
			messageFile = createMessageFile(message);
			options.add("--file=" + messageFile.getAbsolutePath());
		}
		
		try
		{
			runCommand("commit", options, output);
			// Progress is marked complete only after git returns without throwing.
			subtask.setProgress(1, 1);
		}
		finally
		{
			try
			{
				if(messageFile != null)
					ContentComparator.deleteFile(messageFile);
			}
			catch(IOException e1)
			{
				throw new AppException(e1);
			}
		}
	}

	public void reuseCommit(ObjectId2 commitId, boolean ignoreHook, OutputHandler output, FailureHandler subtask)
	{
		if(commitId == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		if(output == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		
		final List options = new ArrayList();
		
		// --no-verify skips git's pre-commit and commit-msg hooks.
		if(ignoreHook)
			options.add("--no-verify");
		
		// -C reuses the log message and authorship of the given commit, without opening an editor.
		options.add("-C");
		options.add(commitId.getValue());
		
		runCommand("commit", options, output);
	}
	
	private File createMessageFile(String message) throws AppException
	{
		try
		{
			// The prefix commit with a null suffix gives a name ending in .tmp inside
			// tempDirectory; the caller owns the file and deletes it.
			final File file = File.createTempFile("commit", null, tempDirectory);
			Writer writer;
			
			writer = new OutputStreamWriter(new FileOutputStream(file), messageEncoding);
			try
			{
				// A null message is written as an empty file.
				writer.write(message != null ? message : "");
			}
			finally
			{
				writer.close();
			}

			return file;
		}
		catch(IOException error)
		{
			throw new AppException("Could not create temporary file in the directory '" + tempDirectory + "'.", error);
		}
	}
}
