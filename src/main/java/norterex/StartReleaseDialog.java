/*
 * Ref-name dialog for a new release branch. On create it starts the release through the publish
 * action, using the entered name and the fetch choice.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.WindowSettings;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

class StartReleaseDialog extends FetchingRefDialog {

	final StartReleaseCommand owner;

	StartReleaseDialog(StartReleaseCommand command, String refPrefix, Set<String> occupied, ResultHolder result, String proposedRef, String groupName, String featureName, String descriptionTail, String fetchLabel, PreferenceStore settings, String fetchKey, boolean fetchEnabled, Image image, WindowSettings resources, OwnerWindow owner) {
		super(refPrefix, occupied, result, proposedRef, groupName, featureName, descriptionTail, fetchLabel, settings, fetchKey, fetchEnabled, image, resources, owner);
		this.owner = command;
	}

	@Override
	protected void performCreate(@NotNull GitFlowActionFactory actionFactory) throws AppException {
		actionFactory
				.createPublishAction()
				.startRelease(name, fetch, new FastForwardConfirmation(getDialogTitle(), getOwner()));
	}
}
