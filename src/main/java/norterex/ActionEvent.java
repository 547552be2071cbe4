/*
 * Immutable wrapper around an optional action. It is built only through of, and getAction may
 * return null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class ActionEvent {
    private final ContentComponent action;

    public static ActionEvent of(@Nullable ContentComponent action) {
        return new ActionEvent(action);
    }

    private ActionEvent(@Nullable ContentComponent action) {
        this.action = action;
    }

    @Nullable
    public ContentComponent getAction() {
        return action;
    }
}
