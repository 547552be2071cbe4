/*
 * Background command that fetches a chosen list of remote refs into remote-tracking refs of one
 * remote. It opens a view, builds one refspec per ref, and runs a single fetch with all of them.
 * It closes the view in any case and then asks for a full repository refresh.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

class FetchBranchesTask implements CommandProvider {

	private final RepositoryPanel repository;
	private final RemoteNode remoteRef;
	private final List branches;

	public FetchBranchesTask(List branches, RepositoryPanel repositoryPanel, RemoteNode pushHelper) {
		if (branches == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (repositoryPanel == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		if (pushHelper == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		this.branches = branches;
		this.repository = repositoryPanel;
		this.remoteRef = pushHelper;
	}

	public Set getCommands() {
		return Collections.singleton(repository.getFile());
	}

	/**
	 * SneakyThrows lets checked exceptions from the fetch leave this method without a throws
	 * clause.
	 */
	@SneakyThrows
	public ActionListener execute(RepositoryRef context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (output == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (callback == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (handler == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (checker == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}

		RepositoryView repo = context.openView(repository);
		try {
			List refSpecs = new ArrayList();

			// map each selected remote ref to its remote-tracking ref
			for (RefName2 ref : (List<RefName2>) this.branches) {
				String sourceRef = ref.getFullRefName();
				// The destination keeps the ref's local name but places it under this remote, so
				// each fetched ref gets its own tracking ref.
				String destinationRef = RefName2.fromRemoteBranch(remoteRef.getName(), ref.getLocalName()).getFullRefName();
				refSpecs.add(RefSpecWrapper.create(sourceRef, destinationRef, false));
			}

			// All refspecs go into one fetch call; an empty branch list still reaches the fetch
			// with no refspecs.
			repo.getFetchOperations().fetch(this.remoteRef, refSpecs, false, false, output.getStatus(), handler);
		} finally {
			repo.close();
		}
		// Unlike the configure and delete tasks, this passes false as the callback's third
		// argument.
		callback.onResult(repository.getNode(), RefreshMode.FULL, false);
		return null;
	}

	public ActionListener execute(Object context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) {
		return execute((RepositoryRef) context, output, callback, handler, checker);
	}

}
