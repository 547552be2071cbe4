/*
 * Checks and derives Git branch names against a collection of RefName2 refs that subclasses supply
 * through getBranches and getCurrentBranch. The static factories pick the concrete subclass, and
 * getNameError applies the name rules statically. The instance methods scan the collection on
 * every call: exists only counts refs whose isBranch() is true, remoteExists only counts refs
 * whose isTag() is true, and toBranchName uses both to find an unused name.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class BranchNames implements BranchNameValidator, RemoteBranchNames
{
	/**
	 * Raw collection, cast to RefName2 elements by each scan below; nothing is cached, so changes
	 * made to it between calls are seen.
	 */
	protected abstract Collection getBranches();

	protected abstract RefName2 getCurrentBranch();

	/**
	 * Only the collection is checked for null; currentBranch is passed on unchecked.
	 */
	public static BranchNameValidator of( @NotNull Collection branches, RefName2 currentBranch )
	{
		if ( branches == null )
		{
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		return new ListBranchNames( branches, currentBranch );
	}

	public static RemoteBranchNames forRemotes( @NotNull Collection branches, RefName2 currentBranch )
	{
		if ( branches == null )
		{
			throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
		}
		return new SetBranchNames( branches, currentBranch );
	}

	public static String getNameError( String branchName )
	{
		// Rules run in a fixed order and the first failure wins, e.g. "a..b." reports consecutive
		// dots rather than the trailing dot; null means every rule passed.
		if ( branchName.startsWith( "." ) || Strings.contains( branchName, "/." ) )
		{
			return "No slash-separated component can begin with a dot.";
		}

		if ( Strings.contains( branchName, ".." ) )
		{
			return "Consecutive dots are not allowed.";
		}

		if ( Strings.contains( branchName, "//" ) )
		{
			return "Consecutive slashes are not allowed.";
		}

		for ( int i = 0; i < branchName.length(); i++ )
		{
			if ( isInvalidChar( branchName.charAt( i ) ) )
			{
				return "The name must not contain control characters, space, ~, ^, :, ?, * or [.";
			}
		}

		if ( branchName.endsWith( "/" ) || branchName.endsWith( "." ) )
		{
			return "The name must not end with a slash or dot.";
		}

		if ( branchName.endsWith( ".lock" ) )
		{
			return "The name must not end with '.lock'.";
		}

		if ( Strings.contains( branchName, "@{" ) || Strings.contains( branchName, "\\\\" ) )
		{
			return "The name must not contain the sequences @{ nor \\\\.";
		}

		return null; // OK
	}

	@Override
	public String localBranchError( String branchName )
	{
		// Same check and message as ensureNotExists, returned as a string instead of thrown.
		if ( exists( branchName ) )
		{
			return "A local branch with this name already exists. Use a different name.";
		}
		return null;
	}

	@Override
	public void ensureNotExists( String branchName ) throws ValidationException
	{
		if ( exists( branchName ) )
		{
			throw new ValidationException( "A local branch with this name already exists. Use a different name." );
		}
	}

	@Override
	public void validateCurrentBranchName( String branchName ) throws ValidationException
	{
		// Names that match no local branch pass, since isCurrentBranchName then returns false.
		if ( isCurrentBranchName( branchName ) )
		{
			throw new ValidationException( "Choose a different branch, the current branch can't be used." );
		}
	}

	@Override
	public String toBranchName( String label )
	{
		// strip the first ref component
		int pos = label.indexOf( '/' );
		// e.g. "origin/feature/x" becomes "feature/x"; a label with no slash is kept whole.
		if ( pos >= 0 )
		{
			label = label.substring( pos + 1 );
		}

		// rewrite pattern
		if ( label.startsWith( "." ) )
		{
			// Offending dots and the .lock suffix become spaces, which the trimming below removes
			// at the ends and the dash step turns into separators elsewhere.
			label = ' ' + label.substring( 1 );
		}

		if ( label.endsWith( "." ) )
		{
			label = label.substring( 0, label.length() - 1 ) + ' ';
		}

		final String LOCK_SUFFIX = ".lock";
		if ( label.endsWith( LOCK_SUFFIX ) )
		{
			label = label.substring( 0, label.length() - LOCK_SUFFIX.length() ) + ' ';
		}

		StringBuilder builder = new StringBuilder( label );
		for ( int i = 0; i < builder.length(); i++ )
		{
			if ( isInvalidChar( builder.charAt( i ) ) )
			{
				builder.setCharAt( i, ' ' );
			}
		}
		label = builder.toString();

		// Forbidden sequences also become spaces, and a double space is then replaced with one so
		// replaced runs shrink before the dash step.
		label = Strings.replace( label, "..", " " );
		label = Strings.replace( label, "@{", " " );
		label = Strings.replace( label, "\\\\", " " );
		label = Strings.replace( label, "  ", " " );

		// Only one space is trimmed at each end.
		if ( label.startsWith( " " ) )
		{
			label = label.substring( 1 );
		}
		if ( label.endsWith( " " ) )
		{
			label = label.substring( 0, label.length() - 1 );
		}

		// A label made only of removed characters falls back to "branch".
		if ( label.length() == 0 )
		{
			label = "branch";
		}

		// e.g. "origin/my feature" has become "my feature" and now becomes "my-feature".
		label = label.replace( ' ', '-' );

		if ( !exists( label ) && !remoteExists( label ) )
		{
			return label;
		}

		// Numbered suffixes start at 2, so a taken "my-feature" yields "my-feature-2", then
		// "my-feature-3", until a name matches neither a branch nor a tag ref.
		int i = 2;
		while ( true )
		{
			String newRef = label + '-' + i;
			if ( !exists( newRef ) && !remoteExists( newRef ) )
			{
				return newRef;
			}
			i++;
		}
	}

	@Override
	public void validateName( String value ) throws ValidationException
	{
		String error = getNameError( value );
		if ( error == null )
		{
			return;
		}
		throw new ValidationException( error );
	}

	@Override
	public final boolean exists( String name )
	{
		for ( RefName2 branch : ( Collection<RefName2> ) getBranches() )
		{
			// Final so toBranchName and the error methods always match local branches by short
			// name.
			if ( branch.isBranch() && Objects.equal( ( Object ) name, branch.getShortName() ) )
			{
				return true;
			}
		}
		return false;
	}

	public boolean remoteExists( String name )
	{
		for ( RefName2 branch : ( Collection<RefName2> ) getBranches() )
		{
			if ( branch.isTag() && Objects.equal( ( Object ) name, branch.getShortName() ) )
			{
				return true;
			}
		}
		return false;
	}

	private boolean isCurrentBranchName( String name )
	{
		for ( RefName2 branch : ( Collection<RefName2> ) getBranches() )
		{
			if ( branch.isBranch() && Objects.equal( ( Object ) name, branch.getShortName() ) )
			{
				// The first local branch with this short name decides, by equality with
				// getCurrentBranch().
				return branch.equals( getCurrentBranch() );
			}
		}
		return false;
	}

	private static boolean isInvalidChar( char c )
	{
		// Characters below ' ' are the ASCII control characters 0 to 31.
		return c < ' ' || Strings.containsChar( " ~^:?*[", c );
	}
}
