package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.MenuHost;

/** A context menu built from a fixed menu description, with the actions of its handler. */
final class BranchesPopupMenu implements MenuHost {
    @NotNull
    private final MenuBuilder builder;
    @NotNull
    private final ActionHandler handler;

    BranchesPopupMenu(@NotNull MenuBuilder builder, @NotNull ActionHandler handler) {
        this.builder = builder;
        this.handler = handler;
    }

    @Override
    public void showPopup(@NotNull Menu menu, Point position) {
        builder.build(handler, new ActionInfo(), false, menu);
    }
}
