package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ActionList {
    private final List<ContentComponent> actions = new ArrayList<ContentComponent>();

    public void attach(@NotNull ContentComponent action) {
        if (!actions.contains(action)) {
            actions.add(action);
        }
    }

    @NotNull
    public List<ContentComponent> getActions() {
        return new ArrayList<ContentComponent>(actions);
    }
}
