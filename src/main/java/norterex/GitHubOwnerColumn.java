/*
 * Table column whose cell text is the repository owner from each location's repository id; the
 * header text goes to the base column.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitHubOwnerColumn extends AbstractColumn<RepositoryLocation>
{
	final GitHubProvider provider;

	GitHubOwnerColumn( GitHubProvider provider, String headerText )
	{
		super( headerText );
		this.provider = provider;
	}

	@Override
	public String getCellText( @NotNull RepositoryLocation info )
	{
		return info.getRepositoryId().getOwner();
	}
}
