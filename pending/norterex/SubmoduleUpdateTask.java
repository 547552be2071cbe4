package norterex;

import java.util.Collections;

class SubmoduleUpdateTask extends AbstractTask {

	final SelectedSubmodule submodule;
	final SubmoduleUpdateAction owner;

	SubmoduleUpdateTask(SubmoduleUpdateAction owner, SelectedSubmodule submodule) {
		this.owner = owner;
		this.submodule = submodule;
	}

	@Override
	protected void run() {
		ProgressHandle t = new ProgressHandle(Ui.getMainFrame());
		owner.host.getExecutor().run(new SubmoduleUpdateOperation(Collections.singletonList(submodule)), t);
	}
}
