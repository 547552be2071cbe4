package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The icons of the actions that go to the next or previous change. */
final class ChangeIcons {
    private ChangeIcons() {
    }

    @NotNull
    static Image getNextIcon() {
        return PreviewActions.getNextIcon();
    }

    @NotNull
    static Image getPreviousIcon() {
        return PreviewActions.getPreviousIcon();
    }
}
