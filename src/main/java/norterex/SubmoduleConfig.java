/*
 * Reads submodule definitions from the repository's .gitmodules file and builds a SubmoduleEntry
 * for each valid one. Each entry carries the url from .gitmodules, the url found under the same
 * submodule name in the repository config (if any), and a modified flag. The flag comes from
 * comparing the id in the index with the submodule repository's HEAD. remove deletes one submodule
 * section from .gitmodules and saves the file. Instances only hold the built list and expose a
 * read-only view of it.
 */
package norterex;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.storage.file.FileBasedConfig;

public class SubmoduleConfig
{
	/**
	 * Relative name of the module file; load and remove both resolve it against a repository
	 * directory.
	 */
	public static final FilePath FILE_NAME = FilePath.parse(".gitmodules");

	private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.modules");
	
	/**
	 * Holds SubmoduleEntry objects; it is exposed only through an unmodifiable view.
	 */
	private final List submodules;
	
	/**
	 * Builds an instance with no submodules, without touching any repository.
	 */
	public static SubmoduleConfig empty()
	{
		return new SubmoduleConfig(Collections.emptyList());
	}
	
	@SneakyThrows
	public static SubmoduleConfig load(IndexedRepository repository, RepositoryProvider repositoryProvider)
	{
		if(repository == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Resolved against getDirectory, whereas remove uses getWorkingDirectory.
		final File modulesFile = new File(repository.getDirectory(), FILE_NAME.getRelativePath());

		final FileBasedConfig config = new FileBasedConfig(modulesFile, repository.getFS());
		try
		{
			config.load();
		}
		catch(IOException e)
		{
			throw new AppException(e);
		}
		catch(ConfigInvalidException e)
		{
			throw new AppException(e);
		}
		
		final List entries = new ArrayList();
		
		// Names are copied and sorted so that subsections are visited, and warnings logged, in a
		// stable order.
		final List submoduleNames = new ArrayList(config.getSubsections("submodule"));
		Collections.sort(submoduleNames);
		
		final StoredConfig repositoryConfig = repository.getConfig();

		// Both maps are keyed by the parsed FilePath; an override is stored only for a path that
		// also has a base url.
		final Map basePaths = new HashMap();
		final Map overridePaths = new HashMap();
		
		for(Iterator i = submoduleNames.iterator(); i.hasNext(); )
		{
			final String submodule = (String) i.next();
			
			final String path = config.getString("submodule", submodule, "path");
			
			final String url = config.getString("submodule", submodule, "url");
			
			// A name needs both path and url. For example, a name with a path but no url is logged
			// as invalid and gets no entry.
			if(path != null && url != null)
			{
				final FilePath filePath = FilePath.parse(path);
				basePaths.put(filePath, url);
				
				// The override is looked up by the same submodule name, but stored under the path
				// given in .gitmodules.
				if(repositoryConfig != null)
				{
					final String overrideUrl = repositoryConfig.getString("submodule", submodule, "url"); 
					if(overrideUrl != null)
						overridePaths.put(filePath, overrideUrl);
				}
			}
			else
			{
				LOG.warn("Invalid entry '" + submodule + "' in " + modulesFile);
			}
		}
		
		final Map modifiedPaths;
		// Status is computed only when a provider can open the submodule repositories and at least
		// one valid entry exists; otherwise every modified flag ends up null.
		if(repositoryProvider != null && basePaths.size() > 0)
			modifiedPaths = computeStatus(repository, repositoryProvider, basePaths);
		else
			modifiedPaths = Collections.emptyMap();

		// Iterates the HashMap, so the order of entries follows the map, not the sorted name
		// order.
		for(Iterator i = basePaths.keySet().iterator(); i.hasNext(); )
		{
			final FilePath filePath = (FilePath) i.next();
			
			final String url = (String) basePaths.get(filePath);
			
			// Null when status was skipped or could not be decided; the Boolean is passed through
			// without change.
			final Boolean modified = (Boolean) modifiedPaths.get(filePath);
			
			final SubmoduleEntry entry = new SubmoduleEntry(filePath, url, (String) overridePaths.get(filePath), modified);
			
			entries.add(entry);
		}
		
		return new SubmoduleConfig(entries);
	}

	/**
	 * Calls isModified once per path, reading the index through repository.getIndex() on every
	 * iteration.
	 */
	private static Map computeStatus(final IndexedRepository repository, RepositoryProvider repositoryProvider, Map basePaths)
	{
		if(repository == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		final Map result = new HashMap();
		
		for(Iterator i = basePaths.keySet().iterator(); i.hasNext(); )
		{
			final FilePath path = (FilePath) i.next();
			
			final Boolean modified = isModified(repository, repositoryProvider, repository.getIndex(), path);
			
			result.put(path, modified);
		}
		
		return result;
	}
	
	/**
	 * Gives a three-valued result. It returns null when the path has no fully merged index entry,
	 * the submodule repository does not exist, or its HEAD cannot be read or is absent. It returns
	 * TRUE when the index id differs from HEAD and FALSE when they are equal.
	 */
	private static Boolean isModified(final IndexedRepository repository, RepositoryProvider repositoryProvider, final IndexCache index, final FilePath path)
	{
		if(repository == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		
		if(index == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}

		// get indexed ID:
		
		final DirCacheEntry indexEntry = index.getEntry(path, MergeStage.FULLY_MERGED);
		
		// Conflicted or untracked paths have no stage-0 entry, so their status is unknown.
		if(indexEntry == null)
			return null;
		
		final ObjectId2 indexId = CommitIds.fromObjectId(indexEntry.getObjectId());
		
		// want the modules' HEAD revision:
		
		final File workDir = new File(repository.getDirectory(), path.getPath());
		// The submodule is opened at the path under the parent directory; the finally block closes
		// it on every return, including the early null returns.
		final Repository4 moduleRepo = (Repository4) repositoryProvider.open(workDir);
		try
		{
			if(moduleRepo.exists())
			{
				final ObjectId2 headId;
				try
				{
					headId = moduleRepo.getHeadId();
				}
				catch(Exception e)
				{
					// Any failure reading HEAD is treated as unknown status rather than as an
					// error.
					return null;
				}
				
				if(headId == null)
				{
					return null;
				}
				
				// For example, if the index records commit A and the submodule's HEAD is commit B,
				// the result is TRUE; if both are A, it is FALSE.
				return !Objects.areEqual(indexId, headId) ? Boolean.TRUE : Boolean.FALSE;
			}
			else
			{
				return null;
			}
		}
		finally
		{
			moduleRepo.close();
		}
	}
	
	/**
	 * Removes the submodule subsection whose name equals the path string, then saves the file. It
	 * throws AppException on read, parse or write failure.
	 */
	@SneakyThrows
	public static void remove(final Repository4 repository, final FilePath basePath)
	{
		final File modulesFile = new File(repository.getWorkingDirectory(), FILE_NAME.getRelativePath());

		final FileBasedConfig config = new FileBasedConfig(modulesFile, repository.getJGitRepository().getFS());
		try
		{
			config.load();
			config.unsetSection("submodule", basePath.getPath());
			// Reached only if loading succeeded, so a file that cannot be parsed is never
			// overwritten.
			config.save();
		}
		catch(IOException e)
		{
			throw new AppException(e);
		}
		catch(ConfigInvalidException e)
		{
			throw new AppException(e);
		}
	}
	
	private SubmoduleConfig(List submodules)
	{
		this.submodules = submodules;
	}

	/**
	 * Callers get a view that cannot be modified, but it reflects the list held here.
	 */
	public List getSubmodules()
	{
		final List $result = Collections.unmodifiableList(submodules);
		return $result;
	}
}
