/*
 * Declares branch-name checks: name syntax, existence, the current branch, and turning a label
 * into an unused name.
 */
package norterex;

public interface BranchNameValidator
{
	String localBranchError( String branch );

	void ensureNotExists( String branch ) throws ValidationException;

	void validateCurrentBranchName( String branch ) throws ValidationException;

	String toBranchName( String branch );

	void validateName( String name ) throws ValidationException;

	boolean exists( String name );
}
