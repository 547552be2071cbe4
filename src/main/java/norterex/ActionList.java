/*
 * Keeps actions in the order they were first attached; attach ignores an action the list already
 * contains, as judged by equals. getSelectedKeys returns the ids of the attached actions in that
 * order, skipping actions without an id and collapsing repeated ids. getActions returns a copy, so
 * changing it does not change the list.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ActionList {
    private final List<ContentComponent> actions = new ArrayList<ContentComponent>();

    public void attach(@NotNull ContentComponent action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    @NotNull
    public Set<ActionId> getSelectedKeys() {
        final Set<ActionId> keys = new LinkedHashSet<ActionId>();
        for (final ContentComponent action : actions) {
            if (action.getActionId() != null) {
                keys.add(action.getActionId());
            }
        }
        return keys;
    }

    @NotNull
    public List<ContentComponent> getActions() {
        return new ArrayList<ContentComponent>(actions);
    }
}
