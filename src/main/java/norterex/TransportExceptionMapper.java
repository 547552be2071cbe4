/*
 * Converts transport failures into AppException values. The checks run in this order:
 * PatternRecursionException becomes a cancellation, MergeException becomes advice to pull with
 * rebase, and otherwise the cause chain is searched for a CommandException. Only the ISSUE4129
 * code gets a dedicated message; every other case wraps the original error.
 */
package norterex;

public class TransportExceptionMapper
{
	public static AppException translate(UnexpectedIoException error)
	{
		if(error instanceof PatternRecursionException)
			return new CancelledException2(error);
		
		if(error instanceof MergeException)
		{
			return new AppException(
				"Push has failed due to conflicting incoming changes.",
				"Please run Pull (with Rebase) instead.");
		}
		
		final CommandException commandException = findRepositoryError(error);
		
		if(commandException != null)
		{
			if(commandException.getCode() == ErrorCode.ISSUE4129)
			{
				return new AppException(
					"The Log information of the repository seems to be inconsistent.\n\nPlease contact support@vendor.example and include log.txt from within NorteRex/Hg's settings directory.",
					commandException);
			}
			else
			{
				return new AppException(error);
			}
		}

		return new AppException(error);
	}
	
	/**
	 * Checks error itself first, then recurses through getCause, returning the first
	 * CommandException found, or null once a throwable has no cause.
	 */
	private static CommandException findRepositoryError(Throwable error)
	{
		if(error instanceof CommandException)
			return (CommandException) error;
		
		final Throwable cause = error.getCause();
		
		if(cause == null)
			return null;
		
		return findRepositoryError(cause);
	}
}
