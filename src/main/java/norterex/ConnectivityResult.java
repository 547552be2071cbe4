/*
 * Applied after a successful connectivity check; hands the checked URL to the action's listener
 * through onRepository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ConnectivityResult implements ActionListener {
	final Url repository;
	final ConnectivityAction action;

	ConnectivityResult(ConnectivityAction connectivityAction, Url url) {
		action = connectivityAction;
		repository = url;
	}

	@Override
	public void apply(@NotNull OwnerWindow owner) {
		action.listener.onRepository(repository);
	}
}
