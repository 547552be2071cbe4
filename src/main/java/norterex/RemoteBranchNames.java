/*
 * A branch name validator that can also tell whether a remote of a given name exists.
 */
package norterex;

public interface RemoteBranchNames extends BranchNameValidator
{
	boolean remoteExists( String name );
}
