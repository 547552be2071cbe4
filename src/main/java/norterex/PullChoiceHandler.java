/*
 * Answer handler for the multi-repository Pull or Fetch question; each button turns the flattened
 * repository-to-remote map into a PullPlan.
 */
package norterex;

import java.util.Map;

final class PullChoiceHandler extends AbstractChoiceAction {

    final MenuItemContributor listener;
    final Map remoteMap;

    PullChoiceHandler(MenuItemContributor listener, Map map) {
        this.listener = listener;
        remoteMap = map;
    }

    @Override
    protected void onFirst() {
        fireRequest(true);
    }

    @Override
    protected void onSecond() {
        fireRequest(false);
    }

    /**
     * The plan carries no rebase choice (null) and never remembers a mode.
     */
    private void fireRequest(boolean pull) {
        listener.accept(new PullPlan(remoteMap, pull, null, false));
    }
}
