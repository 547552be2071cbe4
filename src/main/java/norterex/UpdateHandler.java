package norterex;

/**
 * Work run on a repository; true makes updateWithHandler update submodules afterwards.
 */
public interface UpdateHandler{

	public boolean handle(Location location, RepositoryView view, OutputSink output,CommandCallback callback,FailureHandler failureHandler,CancellationChecker checker) throws AppException;

}
