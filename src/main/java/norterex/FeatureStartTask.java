/*
 * Feature-branch naming dialog that, once confirmed, starts the feature through the factory's
 * start action using the name it collected.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.WindowSettings;

class FeatureStartTask extends NewRefDialog {

  FeatureStartTask(FeatureStartAction action, String prefix, Set existingNames, ResultHolder nameSource, String defaultName, String featureBranch, String featureRefName, String title, Image bigIcon, WindowSettings dialogSettings, OwnerWindow owner) {
    super(prefix, existingNames, nameSource, defaultName, featureBranch, featureRefName, title, bigIcon, dialogSettings, owner);
    this.action = action;
  }

  @SuppressWarnings("unused")
  @NotNull
  final FeatureStartAction action;

  @Override
  protected void performCreate(@NotNull GitFlowActionFactory factory) throws AppException {
    // name is an inherited field that holds the entered branch name; any AppException from
    // startFeature propagates to the caller.
    factory.createStartAction().startFeature(this.name);
  }
}
