/*
 * Table column whose cell text is the repository name from each location's repository id; the
 * header text goes to the base column.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitHubNameColumn extends AbstractColumn<RepositoryLocation>
{
	final GitHubProvider provider;

	GitHubNameColumn( GitHubProvider provider, String headerText )
	{
		super( headerText );
		this.provider = provider;
	}

	@Override
	public String getCellText( @NotNull RepositoryLocation location )
	{
		return location.getRepositoryId().getName();
	}
}
