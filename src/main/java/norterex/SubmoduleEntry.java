/*
 * Holds one submodule as built by SubmoduleConfig: its path, the .gitmodules url (which serves as
 * its name), an optional override url and a modified flag.
 */
package norterex;

public class SubmoduleEntry implements NamedEntry
{
	private final FilePath path;
	private final String url;
	private final String overrideUrl;
	private final Boolean modified;
	
	public SubmoduleEntry(FilePath path, String url, String overrideUrl, Boolean modified)
	{
		this.path = path;
		this.url = url;
		this.overrideUrl = overrideUrl;
		this.modified = modified;
	}
	
	public FilePath getPath()
	{
		return path;
	}

	public String getName()
	{
		return url;
	}
	
	/**
	 * Null means unknown; TRUE means the index id differs from the submodule's HEAD.
	 */
	public Boolean getModified()
	{
		return modified;
	}
	
	public boolean hasOverrideUrl()
	{
		// True only when the repository config gives a url for this submodule's name.
		return overrideUrl != null;
	}
}
