/*
 * Removes each given path through the view's SubmoduleCommand, iterating with a
 * CommitBatchIterator tied to the failure handler. After each removal it reports a file-level
 * refresh for that path and a repository-level refresh of the root.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class SubmoduleUpdateOperation extends RepositoryOperation {

	public SubmoduleUpdateOperation(Collection files){
		super(files);
	}

	@Override
	protected void process(List files, RepositoryView view, OutputSink output, CommandResultHandler handler, FailureHandler failureHandler, CancellationChecker checker) {
		SubmoduleCommand cmd = view.getSubmoduleCommand();
		Iterator it = new CommitBatchIterator(files, failureHandler);
		while (it.hasNext()) {
			FilePath path = (FilePath) it.next();
			cmd.remove(path, output.getStatus());
			handler.onFileResult(path, RefreshMode.FILES, true);
			handler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
		}
	}
}
