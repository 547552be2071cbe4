/*
 * Runs a SubmoduleUpdateOperation over the one chosen submodule on the owning action's host
 * executor. The run is labelled with the unregister text.
 */
package norterex;

import java.util.Collections;

class SubmoduleUpdateTask extends AbstractTask {

	final RepositoryEntry2 submodule;
	final SubmoduleUpdateAction owner;

	SubmoduleUpdateTask(SubmoduleUpdateAction owner, RepositoryEntry2 submodule) {
		this.owner = owner;
		this.submodule = submodule;
	}

	@Override
	protected void run() {
		TaskInfo t = new TaskInfo(SubmoduleTexts.getUnregisterLabel());
		owner.host.getExecutor().run(new SubmoduleUpdateOperation(Collections.singletonList(submodule)), t);
	}
}
