/*
 * Detects working-tree files whose line endings are inconsistent and has git check them out again.
 * open and openOptional build a LineEndingChecker from the repository's JGit repository and the
 * mode and patterns given by the DeltaFactory, and turn UnexpectedIoException into the
 * application's exception. openOptional leaves the checker null when HEAD has no id, and
 * fixLineEndings then does nothing. Otherwise fixLineEndings deletes each inconsistent file and
 * runs a path checkout on all of them, so git writes them back.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class LineEndingCorrector
{
	/**
	 * Null only when openOptional found no HEAD id; fixLineEndings treats null as nothing to
	 * check.
	 */
	private final LineEndingChecker checker;
	private final Location context;
	private final Repository4 repo;
	final DeltaFactory config;
	private final GitRunner options;
	
	public static LineEndingCorrector open(final Location context, final Repository4 repo, final DeltaFactory config, final GitRunner options) throws AppException
	{
		if(context == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if(repo == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if(config == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if(options == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}

		try
		{
			return new LineEndingCorrector(
				LineEndingChecker.create(repo.getJGitRepository(), config.getLineEndingMode(), config.getLineEndingPatterns()),
				context,
				options,
				repo,
				config);
		}
		catch(UnexpectedIoException e)
		{
			// I/O failures while building the checker reach callers as the translated exception,
			// not as UnexpectedIoException.
			throw TransportExceptionMapper.translate(e);
		}
	}

	public static LineEndingCorrector openOptional(final Location context, final Repository4 repo, final DeltaFactory config, final GitRunner options) throws AppException
	{
		if(context == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if(repo == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if(config == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if(options == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		
		// check line-endings:
		try
		{
			// With no HEAD id there is no checked-out content to compare against, so no checker is
			// built and the corrector is inert.
			if(repo.getHeadId() == null)
			{
				return new LineEndingCorrector(null, context, options, repo, config);
			}
			
			// Same as open, except that LineEndingChecker.createOptional is used.
			return new LineEndingCorrector(
				LineEndingChecker.createOptional(repo.getJGitRepository(), config.getLineEndingMode(), config.getLineEndingPatterns()),
				context,
				options,
				repo,
				config);
		}
		catch(UnexpectedIoException e)
		{
			throw TransportExceptionMapper.translate(e);
		}
	}
	
	/**
	 * The checker is not null-checked because null is a valid, inert state, which is why the
	 * argument numbers in the messages start at 1.
	 */
	private LineEndingCorrector(LineEndingChecker checker, final Location location, final GitRunner gitRunner, final Repository4 repo, final DeltaFactory config)
	{
		if(location == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if(gitRunner == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if(repo == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if(config == null)
		{
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		
		this.checker = checker;
		this.context = location;
		this.repo = repo;
		this.config = config;
		this.options = gitRunner;
	}
	
	/**
	 * Returns without side effects when there is no checker, when the checker reports consistency,
	 * or when its list of inconsistent files is empty.
	 */
	public void fixLineEndings(OutputHandler output, FailureHandler subtask) throws AppException
	{
		if(checker == null)
			return;
		
		// check and correct line-endings:

		Collection files;
		
		try
		{
			if(checker.isConsistent())
				return;
			
			// Set only once correction work is known to be needed, so a consistent tree leaves the
			// message untouched.
			subtask.setMessage("Checking and correcting line endings...");
			
			files = checker.getInconsistentFiles();
		}
		catch(UnexpectedIoException e)
		{
			throw TransportExceptionMapper.translate(e);
		}
		
		if(files.isEmpty())
			return;
		
		final List paths = new ArrayList();
		for(Iterator iterator = files.iterator(); iterator.hasNext();)
		{
			final File file = (File) iterator.next();
			
			// The result of delete is not checked, and each file is deleted before the checkout
			// below so the checkout recreates it.
			file.delete(); // force git to check out with the correct line-endings
			
			// Paths are made relative to the location because the checkout operation takes paths
			// of that form.
			paths.add(context.toRelativePath(file));
		}
		
		// A single checkout covers every deleted file. ProviderAdapter wraps this corrector for
		// the operation.
		new CheckoutOperation2(context, options, repo, new ProviderAdapter(this)).checkoutPaths(paths, false, output, subtask);
	}
}
